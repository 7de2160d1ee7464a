/*
 * Builds a panel with one row per locomotive, limited to the smaller of the source model's row
 * count and a row limit (default MAX_L). Each row has a name label, a read-only km/h field, a
 * speed slider, stop and direction buttons, and five function buttons. The panel keeps its own
 * LoTableModel of the shown locos, and a row's index there equals the index of its widgets in
 * every array. So public methods turn a loco number into that index with getIndexByNr before
 * updating widgets. The active row has a green etched border and its Loco has aktiv set; mouse
 * presses, setRandZeile and setVelocity move it.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lasse.control.Controler;
import lasse.model.LoTableModel;
import lasse.model.Loco;

public class ManLoco extends JPanel implements MouseListener {
// Alle dargestellten Lokomotiven

  private static final int MAX_L=10;
  /**
   * Each widget array is indexed by row, and only entries below maxLoks are ever filled.
   */
  private JLabel[] lokName =new JLabel[MAX_L];
  private JScrollPane listScrollPane;
  private BorderedButton test=null;
  private BorderedButton[] fButton=new BorderedButton[MAX_L];
  private BorderedButton[] f1Button=new BorderedButton[MAX_L];
  private BorderedButton[] f2Button=new BorderedButton[MAX_L];
  private BorderedButton[] f3Button=new BorderedButton[MAX_L];
  private BorderedButton[] f4Button=new BorderedButton[MAX_L];
  private BorderedButton[] dirButton=new BorderedButton[MAX_L];
  private BorderedButton[] stopButton=new BorderedButton[MAX_L];
  private JSlider[] velSlider=new JSlider[MAX_L];
  /**
   * Number of rows actually shown; every loop runs to this value, not to the array length.
   */
  private int maxLoks;

  private JPanel[] buttonFPanel=new JPanel[MAX_L];
  private JPanel[] buttonRPanel=new JPanel[MAX_L];
  private JPanel[] buttonPanel=new JPanel[MAX_L];
  private JPanel[] SliderPanel=new JPanel[MAX_L];
  private JPanel[] zeilePanel=new JPanel[MAX_L];
  private JPanel[] kopfPanel=new JPanel[MAX_L];
  private JPanel lokPanel=null;
  private JTextField[] velTextF=new JTextField[MAX_L];
  private Font font=new Font("SansSerif",Font.BOLD,14);

  private JFrame parent;
  /**
   * Window asked by getZeFocus for the component that currently owns focus.
   */
  private ManControlWin2 mcw;
  /**
   * Index of the last row found holding focus, and the fallback in getZeFocus when the focus owner
   * belongs to no row.
   */
  private int zeFocus;       // Zeile die den Focus hat
  /**
   * Holds only the shown locos, so lookups by loco number never find rows beyond the limit.
   */
  private LoTableModel liste;

  public ManLoco(JFrame parent,ManControlWin2 fenster,LoTableModel loListe) {
    // The default limit is MAX_L rows.
    this(parent,fenster,loListe,MAX_L);
  }
  
  public ManLoco(JFrame parent,ManControlWin2 fenster,LoTableModel loListe,int uemax) {
    this.parent=parent;
    liste=new LoTableModel();
    mcw=fenster;
    zeFocus=0;

    // Example: a source with 14 rows and uemax 10 gives maxLoks 10; a source with 3 rows gives 3.
    if (loListe.getRowCount()>uemax)
      maxLoks=uemax;
    else
      maxLoks=loListe.getRowCount();
    
    Loco loco;
    loco=new Loco();

    for (int i=0;i<maxLoks;i++) {
      // Row i of the source becomes row i of liste and of every widget array.
      loco=(Loco)loListe.getRow(i);
      liste.addRow(loco);
      // The action command says which kind of button fired, but not which row, because every row
      // uses the same commands.
      fButton[i]=createButton("F", Controler.CMD[8]);
      f1Button[i]=createButton("F1", Controler.CMD[9]);
      f2Button[i]=createButton("F2", Controler.CMD[10]);
      f3Button[i]=createButton("F3", Controler.CMD[11]);
      f4Button[i]=createButton("F4", Controler.CMD[12]);
      dirButton[i]=createButton("<<>>", Controler.CMD[13]);
      stopButton[i]=createButton("Stop", Controler.CMD[14]);
      // The range is 0 to the loco's speed steps, starting at 0.
      velSlider[i]=new JSlider(JSlider.HORIZONTAL,0,loco.getSpeedsteps(),0);
      velSlider[i].setPaintTicks(true);
      velSlider[i].setPaintLabels(true);
      // Major ticks every 5 steps and minor ticks every step; snapping keeps the slider on whole
      // steps.
      velSlider[i].setMajorTickSpacing(5);
      velSlider[i].setMinorTickSpacing(1);
      velSlider[i].setSnapToTicks(true);
      // The slider, label and km/h field report presses to mousePressed, which makes their row
      // active.
      velSlider[i].addMouseListener(this);
      lokName[i]=new JLabel(loco.getName());
      lokName[i].setForeground(Color.black);
      lokName[i].addMouseListener(this);
      velTextF[i]=new JTextField(loco.getKmh(),8);
      velTextF[i].setBackground(Color.white);
      velTextF[i].setFont(font);
      velTextF[i].setEditable(false);
      velTextF[i].setHorizontalAlignment(JTextField.CENTER);
      velTextF[i].addMouseListener(this);
      dirButton[i].setToolTipText("Richtungswechsel");
      stopButton[i].setToolTipText("Anhalten");

      // Only the first loco is marked active, matching the green border that addComponents gives
      // row 0.
      if (i==0)
        setDaten(loco,i,true);
      else
        setDaten(loco,i,false);
    }


    createComponents();
    addComponents();
  }

  protected void createComponents() {
    enableButtons(false);
  }

  private BorderedButton createButton(String label,String command) {
    // Create one button
    BorderedButton newButton;
    newButton=new BorderedButton(label);
    newButton.setActionCommand(command);
    return newButton;
  }

  /**
   * Writes a loco's state into row i: the liste entry, tooltips, direction text, slider, name,
   * km/h and function colours. Direction 1 shows >>>>, 0 shows <<<<, and 2 paints Stop cyan; any
   * other value leaves both buttons unchanged. setAktiv only sets the loco's flag and does not
   * move the border.
   */
  public void setDaten(Loco loco,int i,boolean setAktiv) {
    liste.updateRow(loco,i);
    fButton[i].setToolTipText(loco.getBezFunc());
    f1Button[i].setToolTipText(loco.getBezF1());
    f2Button[i].setToolTipText(loco.getBezF2());
    f3Button[i].setToolTipText(loco.getBezF3());
    f4Button[i].setToolTipText(loco.getBezF4());
    if (loco.getDirection()==1) dirButton[i].setText(">>>>");
    if (loco.getDirection()==0) dirButton[i].setText("<<<<");
    if (loco.getDirection()==2) stopButton[i].setBackground(Color.cyan);
    // value and maximum in one step: a single change event, carrying the loco's own speed
    velSlider[i].getModel().setRangeProperties(loco.getSpeed(), 0, 0, loco.getSpeedsteps(), false);
    lokName[i].setText(loco.getName());
    velTextF[i].setText(loco.getKmh());
    // Function states 0 to 4 map to the F and F1 to F4 buttons: true paints cyan, false light
    // grey.
    setFButton(fButton[i],loco.getFunktion(0));
    setFButton(f1Button[i],loco.getFunktion(1));
    setFButton(f2Button[i],loco.getFunktion(2));
    setFButton(f3Button[i],loco.getFunktion(3));
    setFButton(f4Button[i],loco.getFunktion(4));

    if (setAktiv)
      loco.setAktiv(true);
  }

  /**
   * A loco that is not shown, where the index is below 0, is ignored, and this overload never
   * marks the loco active.
   */
  public void setDaten(Loco loco) {
    int i=liste.getIndexByNr(loco.getNummer());
    if (i>=0)
      setDaten(loco,i,false);
  }
  
  /**
   * Each row puts stop and direction above the five function buttons on the right, and the name
   * and km/h above the slider on the left; rows are stacked in a single column.
   */
  protected void addComponents() {
    setLayout(new BorderLayout());
    lokPanel=new JPanel(new GridLayout(maxLoks,1));

    for (int i=0;i<maxLoks;i++) {
      buttonFPanel[i]=new JPanel(new GridLayout(1,5));
      buttonFPanel[i].add(fButton[i]);
      buttonFPanel[i].add(f1Button[i]);
      buttonFPanel[i].add(f2Button[i]);
      buttonFPanel[i].add(f3Button[i]);
      buttonFPanel[i].add(f4Button[i]);

      buttonRPanel[i]=new JPanel(new GridLayout(1,2));
      buttonRPanel[i].add(stopButton[i]);
      buttonRPanel[i].add(dirButton[i]);
     
      buttonPanel[i]=new JPanel(new BorderLayout());
      buttonPanel[i].add(buttonRPanel[i],BorderLayout.CENTER);
      buttonPanel[i].add(buttonFPanel[i],BorderLayout.SOUTH);
      kopfPanel[i]=new JPanel(new BorderLayout());
      kopfPanel[i].add(lokName[i],BorderLayout.CENTER);
      kopfPanel[i].add(velTextF[i],BorderLayout.EAST);
      SliderPanel[i]=new JPanel(new BorderLayout());
      SliderPanel[i].add(kopfPanel[i],BorderLayout.NORTH);
      SliderPanel[i].add(velSlider[i],BorderLayout.CENTER);
      zeilePanel[i]=new JPanel(new BorderLayout());
      zeilePanel[i].add(SliderPanel[i],"Center");
      zeilePanel[i].add(buttonPanel[i],"East");
      zeilePanel[i].setBorder(BorderFactory.createEtchedBorder(Color.black,Color.darkGray));

      lokPanel.add(zeilePanel[i]);
    }
    // Row 0 starts as the active row; the guard avoids indexing when no loco is shown.
    if (maxLoks>0)
      zeilePanel[0].setBorder(BorderFactory.createEtchedBorder(Color.green,Color.darkGray));
    add(lokPanel,BorderLayout.CENTER);

  }

  /**
   * Only rows already built receive the listener, so call this after construction.
   */
  public void addChangeListener(ChangeListener cl) {
    for (int i=0;i<maxLoks;i++) {
      velSlider[i].addChangeListener(cl);
    }  
  }
  
  public void addActionListener(ActionListener al) {
    for (int i=0;i<maxLoks;i++) {
      fButton[i].addActionListener(al);
      f1Button[i].addActionListener(al);
      f2Button[i].addActionListener(al);
      f3Button[i].addActionListener(al);
      f4Button[i].addActionListener(al);
      dirButton[i].addActionListener(al);
      stopButton[i].addActionListener(al);
    }  
  }
  
  public void addKeyListener(KeyListener kl) {
    for (int i=0;i<maxLoks;i++) {
      fButton[i].addKeyListener(kl);
      f1Button[i].addKeyListener(kl);
      f2Button[i].addKeyListener(kl);
      f3Button[i].addKeyListener(kl);
      f4Button[i].addKeyListener(kl);
      velSlider[i].addKeyListener(kl);
      stopButton[i].addKeyListener(kl);
      dirButton[i].addKeyListener(kl);
    }  
  }

  public void mouseClicked(MouseEvent evt) { }
  public void mouseReleased(MouseEvent evt) { }
  /**
   * A press on a row's slider, name or km/h field makes that row active and moves focus to its
   * slider.
   */
  public void mousePressed(MouseEvent evt) { 
    Object part=evt.getSource();
    for (int i=0;i<maxLoks;i++)
      if ((part==velSlider[i])||
          (part==lokName[i])||
          (part==velTextF[i])) {
        setRandZeile(((Loco)liste.getRow(i)).getNummer(),true);
      }
  }
  public void mouseEntered(MouseEvent evt) { }
  public void mouseExited(MouseEvent evt) { }

  /**
   * Returns the number of the loco whose slider fired, or -1 if the source is not one of these
   * sliders. It also redraws the borders for the row that holds focus, without requesting focus.
   */
  public int statChanged(ChangeEvent evt) {
    Object part=evt.getSource();
    int nr=-1;
    
    for (int i=0;i<maxLoks;i++) 
      if (part==velSlider[i]) {
        nr=((Loco)liste.getRow(i)).getNummer();
        setRandZeile(getZeFocus(),false);
        
      }
    return nr;
  }

  /**
   * Every row whose loco has number nr gets a green border and aktiv true, and all other rows get
   * black and false. An unknown nr leaves every row black and inactive.
   */
  public void setRandZeile(int nr,boolean focus) {
    Loco loco;
    for (int i=0;i<maxLoks;i++) {
      loco=(Loco)liste.getRow(i);
      if (loco.getNummer()==nr) {
        zeilePanel[i].setBorder(BorderFactory.createEtchedBorder(Color.green,Color.darkGray));
        if (focus)
          velSlider[i].requestFocus();
        loco.setAktiv(true);
      } else { 
        zeilePanel[i].setBorder(BorderFactory.createEtchedBorder(Color.black,Color.darkGray));
        loco.setAktiv(false);
      }
    }
  }
  /**
   * Does nothing if no shown loco is marked active.
   */
  public void setFocus() {
    Loco loco;
    for (int i=0;i<maxLoks;i++) {
      loco=(Loco)liste.getRow(i);
      if (loco.isAktiv())
        velSlider[i].requestFocus();
    }
  }
  
  /**
   * Only the sliders count; focus on a button of a row returns false.
   */
  public boolean isFocus() {
    for (int i=0;i<maxLoks;i++) 
      if (velSlider[i].isFocusOwner())
        return true;
    return false;
  }
  
  /**
   * Any value other than 1 shows <<<<. Setting the slider to 0 fires a change event to the
   * registered listeners if the value was different.
   */
  public void cRichtung(int nr,int richtung) {
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      if (richtung==1)
        dirButton[i].setText(">>>>");
      else
        dirButton[i].setText("<<<<");
      stopButton[i].setBackground(Color.lightGray);
      velSlider[i].setValue(0);
      velSlider[i].setEnabled(true);
    }
  }
  
  /**
   * Shows the stopped state: cyan Stop, neutral direction text, slider at 0 and km/h "0".
   */
  public void cStop(int nr) {
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      stopButton[i].setBackground(Color.cyan);
      dirButton[i].setText("<<>>");
      velSlider[i].setValue(0);
      velSlider[i].setEnabled(true);
      velTextF[i].setText("0");
    }
  }
  

  /**
   * fNr values outside 0 to 4 change nothing.
   */
  public void cF(int nr,int fNr,boolean an) {
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      if (fNr==0)
        setFButton(fButton[i],an);
      if (fNr==1)
        setFButton(f1Button[i],an);
      if (fNr==2)
        setFButton(f2Button[i],an);
      if (fNr==3)
        setFButton(f3Button[i],an);
      if (fNr==4)
        setFButton(f4Button[i],an);
    }
  }
  
  /**
   * Makes the row active first, which also focuses its slider, then sets the step and refreshes
   * the function button chosen by loco.getRgang().
   */
  public void setVelocity(int nr,int fahrstufe,Loco loco) {
    setRandZeile(nr,true);
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      velSlider[i].setValue(fahrstufe);
      setRgangF(i,loco);
    }
  }
  
  public void setVelocity(int nr,int fahrstufe) {
    setRandZeile(nr,true);
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      velSlider[i].setValue(fahrstufe);
    }
  }

  /**
   * Returns 0 both for a loco that is not shown and for a standing loco.
   */
  public int getVelocity(int nr) {
    int fahrstufe=0;
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      fahrstufe=velSlider[i].getValue();
    }
    return fahrstufe;
  }
  
  public void updateKmh(int nr,String wert) {
    int i=liste.getIndexByNr(nr);
    if (i!=-1)
      velTextF[i].setText(wert);
  }

  /**
   * Moves the green border and focus to the previous row, wrapping from row 0 to the last row;
   * aktiv flags and zeFocus are unchanged. Example: with maxLoks 4 and i 0, neuZe becomes 3.
   */
  public void zeileNachOben(int nr) {
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      int neuZe=i-1;
      if (neuZe<0)
        neuZe=maxLoks-1;
      zeilePanel[i].setBorder(BorderFactory.createEtchedBorder(Color.black,Color.darkGray));
      zeilePanel[neuZe].setBorder(BorderFactory.createEtchedBorder(Color.green,Color.darkGray));
      velSlider[neuZe].requestFocus();    
    }
  }

  /**
   * Wraps forward: with maxLoks 4 and i 3, neuZe becomes 0.
   */
  public void zeileNachUnten(int nr) {
    int i=liste.getIndexByNr(nr);
    if (i!=-1) {
      int neuZe=i+1;
      if (neuZe>=maxLoks)
        neuZe=0;
      zeilePanel[i].setBorder(BorderFactory.createEtchedBorder(Color.black,Color.darkGray));
      zeilePanel[neuZe].setBorder(BorderFactory.createEtchedBorder(Color.green,Color.darkGray));
      velSlider[neuZe].requestFocus();    
    }
  }
  
  /**
   * Searches every row's widgets for the focus owner and stores the index it finds in zeFocus; if
   * none matches, the stored index is kept, 0 at first. It returns the loco number, not the index.
   */
  public int getZeFocus() {
    int ret=zeFocus;
    
    Object part=mcw.getFocusOwner();
    for (int i=0;i<maxLoks;i++) {
      if ((part==velSlider[i])||
          (part==fButton[i])||
          (part==f1Button[i])||
          (part==f2Button[i])||
          (part==f3Button[i])||
          (part==f4Button[i])||
          (part==dirButton[i])||
          (part==stopButton[i])||
          (part==zeilePanel[i])||
          (part==lokName[i])||
          (part==velTextF[i])||
          (part==kopfPanel[i])) {
        ret=i;
        zeFocus=ret;
      }          
    }
    return ((Loco)liste.getRow(ret)).getNummer();
  }
  
  private void enableButtons(boolean opened) {
  }
  /**
   * Always targets row 0, so at least one row must exist.
   */
  public void setSliderFocus() {
    velSlider[0].requestFocus();
  }

  /**
   * getRgang 0 to 4 picks the button, which is lit when exactly one of isRgAkt and that function's
   * neg flag is true; any other value changes nothing.
   */
  public void setRgangF(int i,Loco loco) {
    int rg=loco.getRgang();
    if (rg==0)
      setFButton(fButton[i],xor(loco.isRgAkt(),loco.isNegFunc()));
    else if (rg==1)
      setFButton(f1Button[i],xor(loco.isRgAkt(),loco.isNegF1()));
    else if (rg==2)
      setFButton(f2Button[i],xor(loco.isRgAkt(),loco.isNegF2()));
    else if (rg==3)
      setFButton(f3Button[i],xor(loco.isRgAkt(),loco.isNegF3()));
    else if (rg==4)
      setFButton(f4Button[i],xor(loco.isRgAkt(),loco.isNegF4()));
  }

  public void setFButton(BorderedButton b,boolean wert) {
    if (wert)
      b.setBackground(Color.cyan);
    else
      b.setBackground(Color.lightGray);
  }  
  
  /**
   * Same as w1 != w2: true,true gives false; true,false gives true; false,false gives false.
   */
  public boolean xor(boolean w1,boolean w2) {
    boolean rg=false;
    if ((w1)&&(w2))
      rg=false;
    else
      rg=(w1)||(w2);
    return rg;
  }
 
}
