/*
 * Document for a text field that accepts only digits up to a maximum length and beeps on rejected
 * input. After each accepted insert it copies the current text into unEditedText. When autoAdvance
 * is on and a field was given by setCurrentFocusField, it moves focus onward once the field is
 * full. Error checking can be turned off, which lets any text through.
 */
package lasse.model;

import java.awt.Toolkit;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**Model für TextField-Komponente
 * kann auch nur Teile (kürzer) verabeiten
 */
public class SmartTextFieldModel extends PlainDocument{

	
	
	private int maxlength;
    
    /**
     * When true, insertString passes every string straight through without the length and digit
     * checks.
     */
    private boolean noErrorChecking=false;
    private String unEditedText;
    private JComponent currentField=null;
    private boolean autoAdvance=true;

    /**Konstruktor 
     * setzt max. Anzahl der Stellen auf 10
     */
    public SmartTextFieldModel() {
        this(10);
    }

    /** Konstruktor mit Vorgabe der Länge
     * @param maxlength
     */
    public SmartTextFieldModel(int maxlength) {
        super();
        this.maxlength=maxlength;
    }

	public void setMaxLength(int maxlength) {
		this.maxlength=maxlength;
	}
    public void enableErrorChecking(boolean enable) {
        this.noErrorChecking=!enable;
    }
    
    public void enableAutoAdvance(boolean enable) {
        this.autoAdvance=enable;
    }

    /** gibt den (nicht geänderten) Text zurück
     * @return nicht geänderter Text
     */
    public String getUneditedText() {
        return unEditedText;
    }
    
	public void setUneditedText(String text) {
	    this.unEditedText=text;
	}

    /**Methode geerbt von PlainDocument
     * überschrieben
     */
    public void insertString(int offset, String string, AttributeSet attrs) throws BadLocationException {
        // Checks are skipped for null strings and when checking is off; on that path unEditedText
        // is not updated.
        if ((noErrorChecking) || (string == null)) { 		//inits gehen durch
            super.insertString (offset, string, attrs);
        }
        else {
            boolean error = false;
        	// The whole string is rejected if it would exceed the limit; for example, with
        	// maxlength 10 and 8 characters present, inserting 123 gives 11, so nothing is
        	// inserted.
        	if(getLength()+string.length()>maxlength) {
        		error=true;
        	}
            else {
                // make sure we are only inserting numbers
	            for (int idx = 0; idx < string.length() && !error; idx++) {
	                char currchar = string.charAt(idx);
	                // Any character outside 0 to 9 rejects the whole string.
	                if (currchar < '0' || currchar > '9') {
	                    error = true;
	                }
	            }
            }
            if(error) {
                error();
            } 
            else {
                    super.insertString (offset, string, attrs);
                    int len=getLength();
                    if(len>0) {
                    	// In this class, unEditedText is refreshed only by accepted inserts.
                    	unEditedText=getText(0,len);
                    }
                    else {
                    	unEditedText="";
                    }
                    if (autoAdvance) {
                    	// Focus moves on only when the length equals maxlength exactly and a
                    	// current field has been set.
                    	if(len==maxlength && currentField!=null) {
                    		FocusManager.getCurrentManager().focusNextComponent(currentField);	
                    	}
                    }
            }
        }
    }
    
    private void error() {
        Toolkit.getDefaultToolkit().beep();
    }

    /** 
     * @param comp
     */
    public void setCurrentFocusField(JComponent comp) {
        this.currentField=comp;
    }
	
}
