/*
 * Builds the Steuerung internal window from one row of the configured layout table: each panel
 * kind is put into one of six slots arranged as three rows of two, and the filled slots are joined
 * with split panes. setLayout reads konf.getLayout()[fenster], asks getJComp for each placed panel
 * and then combines the rows. getJComp creates each panel once and keeps it in a field, so the
 * getters return the placed panels and null for the others. Every panel gets the owning JFrame,
 * and all but GBildPanel also get this window.
 */
package lasse.view;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import lasse.model.BildListModel;
import lasse.model.FaTableModel;
import lasse.model.FbTableModel;
import lasse.model.Konfiguration;
import lasse.model.LoTableModel;
import lasse.model.MaElTableModel;
import lasse.model.MaTableModel;
import lasse.model.MakroTableModel;
import lasse.service.FileRW;

public class ManControlWin2 extends BaseIntWindow {
	
	private JFrame parent;
	private JSplitPane hSplit, vSplit;
	private ManLoco ml;
	private MaPanel ma;
	private FaPanel fa;
	private MakroPanel makro;
	private LoPanel lo;
	private GBildPanel gb;
	private JScrollPane biSP;
	private RuSimPanel ruSim;
	private MaElPanel maEl;
	
	

	

	/**
	 * Konstruktor
	 * 	
	 * @param parent
	 * @param desk
	 * @param loM
	 * @param maM
	 * @param faM
	 * @param biM
	 * @param makroM
	 * @param konf
	 */
	public ManControlWin2(JFrame parent, 
				   		  JDesktopPane desk,
						  LoTableModel loM,
						  MaTableModel maM,
						  FaTableModel faM,
						  BildListModel biM,
						  MakroTableModel makroM,
						  FbTableModel fbM,
						  MaElTableModel maElM,
						  FileRW fileRW ,
						  int fenster,
						  Konfiguration konf) {
		
		super ("Steuerung", desk);
		
		this.parent = parent;
		getContentPane().setLayout(new BorderLayout());
		// The contents are added before pack, so the window size follows the preferred sizes of
		// the placed panels; zentrieren is called only after pack.
		setLayout(fenster, loM, maM, faM, biM, makroM, fbM, maElM , fileRW, konf);
		
		Mnemonics.addMnemonicsForJInternalFrame(this);
		
		pack();
		zentrieren();
		
		

	}
	
	public ManLoco getMl() {
		return ml;
	}
	
	public MaPanel getMa() {
		return ma;
	}
	
	public FaPanel getFa() {
		return fa;
	}
	
	public LoPanel getLo() {
		return lo;
	}

	public GBildPanel getGb() {
		return gb;
	}
	
	public RuSimPanel getRuSim() {
		return ruSim;
	}

	
	/**
	 * Layout der Steuerungs Fenster setzen
	 * @param f
	 * @param loM
	 * @param maM
	 * @param faM
	 * @param biM
	 * @param konf
	 */
	private void setLayout(int f, 
						   LoTableModel loM,
						   MaTableModel maM, 
						   FaTableModel faM,
						   BildListModel biM,
						   MakroTableModel  makroM,
						   FbTableModel ruM,
						   MaElTableModel maElM,
						   FileRW fileRW,
						   Konfiguration konf
						   ) {
		
		// Row f holds one slot code per panel index i: 1 and 2 are left and right of the top row,
		// 3 and 4 of the middle row, 5 and 6 of the bottom row, and any other value leaves that
		// panel out.
		int[][] layout = konf.getLayout();
		
		boolean loktab = false;
		
		// loktab is true for any nonzero code at index 1 (LoPanel), even one outside 1..6;
		// getJComp then builds ManLoco with the extra argument 1.
		if ( layout[f][1] != 0)
			loktab = true; 
		
		JSplitPane[] veSplit = new JSplitPane[2];
		JComponent [][] panel = new JComponent[3][2];
		
		// If two indices carry the same code, the later one overwrites the slot, so only the
		// higher index appears; layout[f] must have at least LayoutEdit.WERT.length entries.
		for ( int i = 0 ; i < LayoutEdit.WERT.length ; i++) { 
			if ( layout[f][i] == 1) {
				panel[0][0] = getJComp( i, loM, maM, faM, biM, makroM, ruM, maElM, fileRW, konf,  loktab);							
			} else if (layout[f][i] == 2) {
				panel[0][1] = getJComp( i, loM, maM, faM, biM, makroM, ruM, maElM, fileRW, konf,  loktab);			
			} else if (layout[f][i] == 3) {
				panel[1][0] = getJComp( i, loM, maM, faM, biM, makroM, ruM, maElM, fileRW, konf,  loktab);
			} else if (layout[f][i] == 4) {
				panel[1][1] = getJComp( i, loM, maM, faM, biM, makroM, ruM, maElM, fileRW, konf,  loktab);	
			} else if (layout[f][i] == 5) {
				panel[2][0] = getJComp( i, loM, maM, faM, biM, makroM, ruM, maElM, fileRW, konf,  loktab);
			} else if (layout[f][i] == 6) {
				panel[2][1] = getJComp( i, loM, maM, faM, biM, makroM, ruM, maElM, fileRW, konf,  loktab);	
			}
		}
		
		// Panels vorbereiten
		JComponent [] comp = new JComponent[3];
		// zeilen counts the rows holding at least one panel; each empty row lowers it and leaves
		// comp[i] null.
		int zeilen = 3;
		
		for ( int i = 0 ; i < 3 ; i++) {
			if ( panel[i][0] == null && panel[i][1] == null) {
				comp[i] = null;
				zeilen--;				
			} else if ( panel[i][0] != null && panel[i][1] == null) {
				comp[i] = panel[i][0];
			} else if ( panel[i][0] == null && panel[i][1] != null){
				comp[i] = panel[i][1];
			} else if ( panel[i][0] != null && panel[i][1] != null){
				// The divider weight is the left panel's share of the combined preferred width;
				// for widths 300 and 100 the left side gets 0.75 of any extra space.
				comp[i] =  new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, panel[i][0], panel[i][1]);
		        double w1 = panel[i][0].getPreferredSize().getWidth();
		        double w2 = panel[i][1].getPreferredSize().getWidth();
		        ((JSplitPane) comp[i]).setResizeWeight(w1 / (w2 + w1));
		        ((JSplitPane) comp[i]).setOneTouchExpandable(true);
			}
		}
		
		// With no panel placed, an empty JPanel fills the window.
		if ( zeilen == 0) {
			getContentPane().add( new JPanel() , BorderLayout.CENTER);
		} else if ( zeilen == 1) {
			// A single row goes straight into the centre without a vertical split.
			for ( int i = 0 ; i < 3 ; i++)
				if (comp[i] != null)
					getContentPane().add(comp[i], BorderLayout.CENTER);
			
			return;
			
			
		} else if ( zeilen == 2) {
			// The two non-empty rows are copied into comp2 in top-to-bottom order.
			int j= 0;
			JComponent []comp2 = new JComponent[2];
			for ( int i = 0 ; i < 3 ; i++)  {
				if(comp[i] != null) {				
					comp2[j] = comp[i];
					j++;
				}
			}
			veSplit[0] = new JSplitPane (JSplitPane.VERTICAL_SPLIT, comp2[0], comp2[1]);
			veSplit[0].setOneTouchExpandable(true);
			veSplit[0].setResizeWeight(0.5);
			
	        double h1 = comp2[0].getPreferredSize().getHeight();
	        double h2 = comp2[1].getPreferredSize().getHeight();
	        // This replaces the 0.5 set above with the upper row's share of the combined preferred
	        // height, e.g. 0.75 for heights 300 and 100.
	        veSplit[0].setResizeWeight(h1 / ( h1 + h2));
			
	        getContentPane().add(veSplit[0], BorderLayout.CENTER);
			return;
			
		} else if ( zeilen == 3) {
			// With all three rows filled the splits nest: rows 0 and 1 share the inner split,
			// which sits above row 2 in the outer split.
			veSplit[0] = new JSplitPane (JSplitPane.VERTICAL_SPLIT, comp[0], comp[1]);
			veSplit[1] = new JSplitPane (JSplitPane.VERTICAL_SPLIT, veSplit[0], comp[2]);
			
			
			veSplit[0].setOneTouchExpandable(true);
			veSplit[1].setOneTouchExpandable(true);
			
	        double h1 = comp[0].getPreferredSize().getHeight();
	        double h2 = comp[1].getPreferredSize().getHeight();
	        double h3 = comp[2].getPreferredSize().getHeight();
	        
	        // For preferred heights 200, 100 and 100 the inner split gives 200/300 ≈ 0.67 to the
	        // top row and the outer split 300/400 = 0.75 to the upper pair.
	        veSplit[0].setResizeWeight(h1 / (h1 + h2));
	        veSplit[1].setResizeWeight( (h1+h2) / ( h1 + h2 + h3));
	        
			
	        getContentPane().add(veSplit[1], BorderLayout.CENTER);
		}
	}
	
	/**
	 * Maps a panel index to its component, creating it on first request and reusing the stored
	 * field afterwards; indices outside 0..7 give null, which setLayout treats like an empty slot.
	 */
	private JComponent getJComp(int i, 
						   LoTableModel loM,
						   MaTableModel maM, 
						   FaTableModel faM,
						   BildListModel biM,
						   MakroTableModel  makroM,
						   FbTableModel fbM,
						   MaElTableModel maElM,
						   FileRW fileRW,
						   Konfiguration konf,
						   boolean loktab) {
		if ( i == 0 ) {			
			
			if (ml == null) {
				
				if ( loktab)
					ml = new ManLoco( parent, this, loM, 1);
				else
					ml = new ManLoco( parent, this, loM);
			}
			
			return ml;
			
		} else if (i == 1){
		
			if ( lo == null)
				lo = new LoPanel(parent , this, loM );
			
			return lo;
			
				
		} else if (i == 2){
			if ( ma == null)
		    ma = new MaPanel (parent, this, maM );
			
			return ma;
			
		} else if (i == 3) {
			if ( fa == null )
				fa = new FaPanel(parent, this, faM );
			
			return fa;
			
		
		} else if (i == 4) {
			
			if ( gb == null)
				gb = new GBildPanel(parent, fileRW , maM, biM, konf.getZeilen() , konf.getSpalten(), konf.getScale());
		 
			// Unlike the other kinds, a new JScrollPane around gb is made on every call, and the
			// scroll pane rather than gb is returned.
			biSP = new JScrollPane(gb);
		 
			return biSP;
			
		} else if ( i == 5) {			
			if ( makro == null ) 
				makro = new MakroPanel(parent, this, makroM);
			
			return makro;
			
		} else if ( i == 6) {
				
			
			if ( maEl == null)
				maEl = new MaElPanel(parent, this, maElM);
			return maEl;
			
		} else if ( i == 7) {
			
			if ( ruSim == null ) 
				ruSim = new RuSimPanel(parent, this, fbM);
			
			return ruSim;
			
		}
		
		return null;
	}

	/**
	 * @return the makro
	 */
	public MakroPanel getMakro() {
		return makro;
	}
	
}
