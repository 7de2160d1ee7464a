/*
 * Presents Feedback entries as a table: layout 1 shows port and name, and any other value adds two
 * time columns. Besides the inherited number map it keeps a port-to-row map, which mapsAufbauen
 * and populateFromEnumeration rebuild together with the number map. Port lookups and existPort
 * therefore match row positions only as of the last rebuild.
 */
package lasse.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class FbTableModel extends DekoderTableModel {
		
	
	private static final String[] headings2 = {"Port", "Bezeichnung Rückmelder"};
	private static final String[] headings4 = {"Port", "Bezeichnung Rückmelder",
	"Zeit 1","Zeit 0"};

	/**
	 * Exclusive upper bound for getFreePort, so candidate ports run from 1 to 1488.
	 */
	private static final int MAXPORT = 1489;  
	
	private int colAnz=2;
	
	private int layout=1;
	
	
	/**
	 * Maps port to row index. When two entries share a port, the later row overwrites the earlier
	 * one.
	 */
	private HashMap dataA=new HashMap();
	
	
	public String getColumnName(int col) {
		if (layout == 1){  
			return headings2[col];
		}
		else{
			return headings4[col];
		}
	}

	public int getColumnCount() {
		if (layout == 1){
			return headings2.length;
		}
		else{
			return headings4.length;
		}
	}

	/**
	 * Columns follow the heading order. In the four-column layout every column past 2 returns the
	 * Zeit 0 string.
	 */
	public Object getValueAt(int row, int col) {
		Feedback currRow = (Feedback)data.get(row);
		if (layout==1){
	 		if (col==0){
				return new Integer(currRow.getPort()).toString();
			}
			else{
				return currRow.getName();
				}
			}
		else{
			if (col==0){
				return new Integer(currRow.getPort()).toString();
				} 
			else{
				if (col==1){
					return currRow.getName();	
				}
				else{
					if(col==2){
						return currRow.getLZeit1S();	
					}
					else{
						return currRow.getLZeit0S();	
					}
				}
			}
		}
	}
	
	public void setColumnSizes(JTable list) {
		TableColumnModel colModel=list.getColumnModel();
		if (layout==1){
			setColumnSize(colModel,0,50);
	 		setColumnSize(colModel,1,250);
	 		colModel.getColumn(0).setMinWidth(20);
	 		colModel.getColumn(1).setMinWidth(20);
		}
		else{
			setColumnSize(colModel,0,50);
	 		setColumnSize(colModel,1,250);
	 		setColumnSize(colModel,2,90);
	 		setColumnSize(colModel,3,90);
			colModel.getColumn(0).setMinWidth(20);
	 		colModel.getColumn(1).setMinWidth(20);
	 		colModel.getColumn(2).setMinWidth(20);
	 		colModel.getColumn(3).setMinWidth(20);
		}
	}
	
	/**
	 * Returns the lowest port from 1 upward that no row holds, rescanning all rows for each
	 * candidate. Example: rows on ports 1, 2 and 4 give 3. If all ports from 1 to 1488 are taken,
	 * the loop ends with vorhanden true and 0 is returned.
	 */
	public int getFreePort() {
		boolean vorhanden=false;
		int i=0;
		int nr=1;
			while (nr<MAXPORT){
				vorhanden=false;
				for (i=0;i<getRowCount();i++){
					Feedback fb=(Feedback)getRow(i);
					if (fb.getPort()==nr){
						vorhanden=true;
						}							
					}
				if (!vorhanden){
					return nr;
					}
				nr++;
				}
			if (vorhanden) return 0;
			else			   return 1;
	}
	
	public Feedback getFeedbackByPort(int port){
		Feedback f=null;
		Integer index=(Integer)dataA.get(new Integer(port));
		if (index!=null){
			f=(Feedback)getRow(index.intValue());
			}
		return f;
		}
	
	/**
	 * Rebuilds the number map first, then the port map from the same row order, so inserts,
	 * updates, deletes and sorts keep both maps current.
	 */
	protected void mapsAufbauen(){
		super.mapsAufbauen();
		dataA.clear();
		for (int i=0;i<data.size();i++){
			Feedback f=(Feedback) data.get(i);
			dataA.put(new Integer(f.getPort()),new Integer(i));
			}
		}
	
	/**
	 * Fills both maps in the same pass that adds the rows. Every element must be a Feedback, or
	 * the cast throws.
	 */
	public boolean populateFromEnumeration(Enumeration elements){
		boolean ok=true;
		data.clear();
		dataN.clear();
		dataA.clear();
		while (elements.hasMoreElements()){
			Feedback f=(Feedback)elements.nextElement();
			data.add(f);
			int idx = data.size() - 1;
			dataN.put(new Integer(f.getNummer()),new Integer(idx));
			dataA.put(new Integer(f.getPort()),new Integer(idx));
			}
		fireTableDataChanged();
		return ok;
		}
	
	/**
	 * True only when a different entry, told apart by its number, holds the port, so an entry
	 * keeping its own port is not reported. Example: f with number 5 on port 7 gives false if
	 * number 5 holds port 7, and true if number 3 does.
	 */
	public boolean existPort(Feedback f){
		boolean vorhanden=false;
		Feedback fl=getFeedbackByPort(f.getPort());
		if (fl!=null){
			if (f.getNummer()!=fl.getNummer()){
				vorhanden=true;
				}
			}
		else{
			vorhanden=false;
			}
		return vorhanden;
		}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return super.isCellEditable(rowIndex, columnIndex);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		super.setValueAt(aValue,rowIndex,columnIndex);
	}

	public int findText(int currRow,String searchText){
		return 1;	
		}
	
	/**
	 * Only layout 1 is sorted. Columns other than 0 and 1 return with the rows unchanged.
	 */
	public void sortByColumn(int col) {
		if (layout!=1) return;
		if (data==null) return;
		ArrayList newData=new ArrayList(data.size());
		Feedback currItem=null;
		Feedback maxItem=null;
		int idx=0;
		int maxIndex=0;
		boolean done=false;
		if (col==0){
			// Selection sort by port, keeping the earliest entry on ties. Example: ports 4, 1, 3
			// give 1, 3, 4.
			while (!done){
				if (data.size()>0){
					maxItem=null;
					maxIndex=0;
					for (idx=0; idx<data.size();idx++){
						currItem=(Feedback)data.get(idx);
						if (maxItem==null){
							maxItem=currItem;
							}
						else{
							if ((currItem.getPort()<maxItem.getPort())){
							    maxItem=currItem;
							    maxIndex=idx;
							    }
							}
						}
					newData.add(maxItem);
					data.remove(maxIndex);
					}
				else{
					done=true;
					}
				}
			}
		else{
			if (col==1){
				while (!done){
					if (data.size()>0){
						maxItem=null;
						maxIndex=0;
						for (idx=0; idx<data.size();idx++){
							currItem=(Feedback)data.get(idx);
							if (maxItem==null){
								maxItem=currItem;
								}
							else{
								if ((currItem.getName().compareTo(maxItem.getName())<0)){
								    maxItem=currItem;
								    maxIndex=idx;
								    }
								}
							}
						newData.add(maxItem);
						data.remove(maxIndex);
						}
					else{
						done=true;
						}
					}
				}
				else return;
			}

		// Row positions changed, so both maps must be rebuilt.
		data=newData;
		fireTableDataChanged();
		mapsAufbauen();
		}
	/**
	 * Returns the layout.
	 * @return int
	 */
	public int getLayout() {
		return layout;
	}

	/**
	 * Sets the layout.
	 * @param layout The layout to set
	 */
	public void setLayout(int layout) {
		// Any value other than 1 selects the four-column layout in the column, value and sizing
		// methods.
		this.layout = layout;
	}

}
