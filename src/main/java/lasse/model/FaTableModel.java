/*
 * Presents Fahrstr entries as a one-column table showing each entry's name, using the inherited
 * data list and number-to-row map. Sorting by column 0 rebuilds the list in ascending name order
 * and then rebuilds the number map, so lookups by number match the new row positions.
 */
package lasse.model;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class FaTableModel extends DekoderTableModel {
			
	
	private static final String[] headings1 = {"Bezeichnung Fahrstraße"};

	
	private int colAnz=1;

	
	public String getColumnName(int col) {
		// Columns past the heading array get an empty name rather than an exception.
		if (col<headings1.length) return headings1[col];
		else return "";
	}


	public int getColumnCount() {
		return headings1.length;
	}


	public Object getValueAt(int row, int col) {
		// Every row must be a Fahrstr, or the cast throws.
		Fahrstr currRow = (Fahrstr)data.get(row);
		if (col==0){
			return currRow.getName();
			}
		else{
			return null;
			}
		}
	
	public void setColumnSizes(JTable list) {
		TableColumnModel colModel=list.getColumnModel();
 		setColumnSize(colModel,0,400);
		
		colModel.getColumn(0).setMinWidth(20);
	}
	
	public int findText(int currRow,String searchText){
		return 1;	
		}

	
	public void sortByColumn(int col) {
		if (data==null) return;
		ArrayList newData=new ArrayList(data.size());
		Fahrstr currItem=null;
		Fahrstr maxItem=null;
		int idx=0;
		int maxIndex=0;
		boolean done=false;
		if (col==0){
			// Selection sort: each pass moves the entry with the smallest name from data to
			// newData. Only a strictly smaller name replaces the current pick, so ties keep their
			// original order. Example: names C, A, B give A, then B, then C.
			while (!done){
				if (data.size()>0){
					maxItem=null;
					maxIndex=0;
					for (idx=0; idx<data.size();idx++){
						currItem=(Fahrstr)data.get(idx);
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

		// Every row index has changed, so the number map must be rebuilt for getDekoderByNr and
		// getIndexByNr to find the right rows.
		data=newData;
		fireTableDataChanged();
		mapsAufbauen();
		}
	}
