package lasse.service;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Lädt Bilddateien als BufferedImage.
 */
public class ImageUtilities {

	/**
	 * Liefert das Bild der Datei file oder null, wenn sie fehlt oder nicht lesbar ist.
	 */
	public static BufferedImage getBufferedImage(String file, Component c) {
		if (!new File(file).isFile())
			return null;
		Image image = c.getToolkit().getImage(file);
		if (!FileRW.waitForImage(image, c) || image.getWidth(c) < 1)
			return null;
		BufferedImage bi = new BufferedImage(image.getWidth(c), image.getHeight(c), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		g2d.drawImage(image, 0, 0, c);
		g2d.dispose();
		return bi;
	}
}
