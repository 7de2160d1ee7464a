package lasse.view;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import lasse.model.MaElTableModel;
import lasse.model.Makro;
import lasse.model.MakroElement;

/** Ein Element des MakroWindows zum Anzeigen der Elemente eines Makros.<br>
 *  Diese Klasse zeigt die Makroelemente an.
 */
public class MaElPanel extends JPanel
{
  private DekoderTable list;
  private MaElTableModel listModel;
  private JScrollPane listScrollPane;

  private JFrame parent;
  private JInternalFrame mcw;

  public MaElPanel(JFrame parent, JInternalFrame fenster, MaElTableModel maElM)
  {
    this.parent = parent;
    listModel = maElM;
    listModel.setLayout(2);
    mcw = fenster;

    createComponents();
    addComponents();
    if (list.getRowCount() > 0) list.setSelectedIndex(0);
  }

  /** Methode erzeugt alle benötigten grafischen Elemente
   */
  protected void createComponents()
  {
    list = new DekoderTable(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listScrollPane = new JScrollPane(list);
  }

  /** Methode ordnet alle Elemente an
   */
  protected void addComponents()
  {
    this.setLayout(new BorderLayout());
    this.add(listScrollPane, BorderLayout.CENTER);
  }

  /** Methode liefert den aktuell selektierten Eintrag der Liste.
   * Dabei wird der Listenindex verwendet.
   * @return Makro
   */
  public Makro getSelectedMakro()
  {
    return (Makro) list.getSelectedValue();
  }

  /** Synchronisiert den Inhalt des Tabellenelements Table mit dem Inhalt der Liste.
   * @param me Zeiger auf geändertes Objektelement
   */
  public synchronized void updateListSelection( MakroElement me )
  {
    int index = list.getSelectedIndex();
    listModel.updateRow(me, index);
    list.ensureIndexIsVisible( index );
  }

  /** Es wird das übergebene MouseListener-Objekt zur Tabelle hinzugefügt.<br>
   *  Dies dient dazu, daß Mouseklicks in der Tabelle ankommen und auch bearbeitet werden.
   *
   * @param ml der MouseListener
   */
  public void addMouseListener( MouseListener ml )
  {
    list.addMouseListener( ml );
  }

  /** Liefert zurück, ob die Maustaste in der Tabelle gedrückt wurde oder nicht.
   *
   * @param evt Mouseevent
   * @return true, wenn in der Tabelle selbst die Maustaste gedrückt wurde
   */
  public boolean mausHierGedrueckt( MouseEvent evt )
  {
    return list.mausHierGedrueckt( evt );
  }

}
