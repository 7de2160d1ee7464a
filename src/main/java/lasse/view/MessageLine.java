/*
 * Shows status messages in one of two modes, chosen by the constructor. The no-argument form shows
 * only the latest message in a read-only text field, without a time. The int form keeps up to max
 * messages in a combo box, adds a time prefix and selects the newest. setText and clearText branch
 * on multiline, and setShowTime turns the prefix on or off in either mode.
 */
package lasse.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MessageLine extends JPanel {
  private JTextField msgField;
  private JComboBox msgCB;
  /**
   * True only in combo-box mode; the component for the other mode is never created and stays null.
   */
  private boolean multiline;
  /**
   * Message limit for combo-box mode; set to 0 and never read in single-line mode.
   */
  private int max;
  private DefaultComboBoxModel model;
  private boolean showTime;
  
  public MessageLine() {
    super(new GridLayout(1,1));
    msgField=new JTextField();
    
    msgField.setEditable(false);
    msgField.setBorder(BorderFactory.createLoweredBevelBorder());
    msgField.setBackground(Color.cyan);
    msgField.setFont(new Font("SansSerif", Font.PLAIN, 10));
    add(msgField);
    multiline=false;
    max=0;
    showTime=false;
  }

  public MessageLine(int max) {
    super(new GridLayout(1,1));
    model=new DefaultComboBoxModel();
    msgCB=new JComboBox(model);
    
    msgCB.setEditable(false);
    msgCB.setBorder(BorderFactory.createLoweredBevelBorder());
    msgCB.setBackground(Color.cyan);
    msgCB.setFont(new Font("SansSerif", Font.PLAIN, 10));
    add(msgCB);
    multiline=true;
    this.max=max;
    // The list drops down at most 5 entries, though up to max are kept.
    msgCB.setMaximumRowCount(5);
    showTime=true;
  }
  
  public void setText(String text) {
    if (multiline) {
       // Removing the oldest entry first keeps the count at max; example: with max 3 and 3 items,
       // one is removed and one added, leaving 3.
       if (msgCB.getItemCount()>=max)
         model.removeElementAt(0);
       if (showTime) {
        GregorianCalendar gc=new GregorianCalendar();
        
        // Fields are not zero-padded, so 9:05:03.007 appears as "9:5:3:7".
        int stunde=gc.get(Calendar.HOUR_OF_DAY);
        int minute=gc.get(Calendar.MINUTE);
        int sekunde=gc.get(Calendar.SECOND);
        int millis=gc.get(Calendar.MILLISECOND);
        msgCB.addItem(new StringBuffer().append(stunde).append(":").append(minute).append(":").append(sekunde).append(":").append(millis).append(" ").append(text).toString());
       }
       else
         msgCB.addItem(text);
       // Selecting the newest entry makes the closed box show it.
       msgCB.setSelectedIndex(msgCB.getItemCount()-1);
    }
    else {
      if (showTime) {
       GregorianCalendar gc=new GregorianCalendar();
        
        int stunde=gc.get(Calendar.HOUR_OF_DAY);
        int minute=gc.get(Calendar.MINUTE);
        int sekunde=gc.get(Calendar.SECOND);
        int millis=gc.get(Calendar.MILLISECOND);
       msgField.setText(new StringBuffer().append(stunde).append(":").append(minute).append(":").append(sekunde).append(":").append(millis).append(" ").append(text).toString());
      }
      else
        msgField.setText(text);
      // Moves the caret to the start so the beginning of a long message is visible.
      msgField.setCaretPosition(0);
    }
  }

  public void clearText() {
    if (multiline) {
      msgCB.removeAllItems(); 
    }
    else
      msgField.setText("");
  }
  
  public boolean isShowTime() {
    return showTime;
  }
  
  /**
   * Applies from the next setText on, and can add the time prefix in single-line mode too.
   */
  public void setShowTime(boolean b) {
    showTime=b;  
  }
}
