/*
 * JButton with a raised bevel border in place of its default border.
 */
package lasse.view;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Schaltfläche mit erhabenem Rahmen
 */
public class BorderedButton extends JButton 
{
  public BorderedButton(String label) 
  {
    super(label);
    setBorder(BorderFactory.createRaisedBevelBorder());
  }
}
