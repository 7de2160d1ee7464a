/*
 * Loads the image named by imageFile once at construction through ImageUtilities, using the given
 * component, and returns that same image on each call.
 */
package lasse.model;

import java.awt.Component;
import java.awt.image.BufferedImage;

import lasse.service.ImageUtilities;

public class BildModel {

  private String imageFile;
  private BufferedImage image;

  public BildModel(String imageFile, Component c) {
    this.imageFile = imageFile;
    image = ImageUtilities.getBufferedImage(imageFile, c);
  }

  public BufferedImage getImage() {
    return image;
  }

}
