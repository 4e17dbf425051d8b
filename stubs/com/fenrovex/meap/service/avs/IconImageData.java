/* Stand-in for the device platform's icon image of one kind (0=L 1=M 2=S 3=XS). */
package com.fenrovex.meap.service.avs;

import java.awt.Image;

public class IconImageData {

	private Image _image;

	public IconImageData(int kind, Image image) {
		_image = image;
	}

	public Image getIconImage() {
		return _image;
	}
}
