package lasse.view;

import javax.swing.JTextField;

import lasse.model.SmartTextFieldModel;

/**
 * Eingabefeld für Zahlen mit höchstens maxLength Ziffern.
 */
public class SmartTextField extends JTextField
{
	public SmartTextField(int maxLength)
	{
		this("", maxLength);
	}

	public SmartTextField(String text, int maxLength)
	{
		super(new SmartTextFieldModel(maxLength), text, 0);
	}

	/**
	 * Liefert die eingegebene Zahl, ein leeres Feld als 0.
	 */
	public Integer getValue()
	{
		String text = getText().trim();
		if (text.length() == 0)
			return Integer.valueOf(0);
		return Integer.valueOf(text);
	}
}
