package lasse.view;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lasse.model.FbTableModel;
import lasse.model.LoTableModel;
import lasse.model.MaTableModel;
import lasse.model.MakroElement;

/** Dialog zum Bearbeiten eines Makro-Elements.
 *  Diese Klasse enthält nur grundlegende grafische Elemente. Die speziellen Elemente werden von den abgeleiteten Klassen
 *  angelegt.
 *
 */
public class MaElEdit extends BaseDialog
{

  protected BorderedButton addButton;
  protected BorderedButton closeButton;
  protected MakroElement selMakroElement = null;
  protected MakroElement newMakroElement = null;
  protected int modus;

  protected JLabel numLabel;
  protected JTextField numText;

  protected MessageLine msgLine;

  protected JFrame parent;
  protected FbTableModel fbListe;
  protected MaTableModel maListe;
  protected LoTableModel loListe;

  /** Konstruktor für den Lasse-MakroElement-Dialog
   *
   * @param parent Parentfenster
   * @param modus Einfügemodus.<br>
   *              1: hinzufügen / 2: ändern / 3: Kopie einfügen
   * @param selMakroElement zeiger zum ändernden MakroElement
   * @param fbListe Rückmelderliste
   * @param maListe Magnetartikelliste
   * @param loListe Lokliste
   */
  public MaElEdit(JFrame parent,
                  int modus,
                  MakroElement selMakroElement,
                  FbTableModel fbListe,
                  MaTableModel maListe,
                  LoTableModel loListe)
  {
    super(parent, "");

    if (modus == 1) {
      this.setTitle("Makro-Element hinzufügen");
    } else if (modus == 2) {
      this.setTitle("Makro-Element ändern");
    } else if (modus == 3) {
      this.setTitle("Makro-ELement kopieren");
    }

    this.parent = parent;
    this.modus = modus;
    this.selMakroElement = selMakroElement;
    this.fbListe = fbListe;
    this.maListe = maListe;
    this.loListe = loListe;

    addButton   = createButton("Hinzufügen");
    closeButton = createButton("Abbrechen");
    numLabel = new JLabel("Nummer");
    numText = new JTextField();
    numText.setColumns(5);
    numText.setText("0");
    numText.setEnabled(false);

    msgLine = new MessageLine(10);

    // Bei modus == 2 wird das vorhandene Makro-Element geändert,
    // sonst wird ein neues Makro-Element angelegt.
    if ( (modus == 2  ||  selMakroElement != null) && modus == 2) {
      addButton.setText("Ändern");
      newMakroElement = selMakroElement;
      numText.setText(new Integer(selMakroElement.getNummer()).toString());
    }

    // ENTER soll als 'Super-Enter' fungieren!
    getRootPane().setDefaultButton(addButton);
  }

  /** Liefert den Zeiger auf das neue oder geänderte MakroElement.
   * @return MakroElement
   */
  public MakroElement getMakroElement()
  {
    return newMakroElement;
  }
}
