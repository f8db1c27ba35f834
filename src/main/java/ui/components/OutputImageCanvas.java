package ui.components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.List;

import javax.swing.JComponent;

import util.Images;

/**
 * Draws the output picture number n of Images.getOutputsImageList(), scaled down to fit. Draws
 * nothing for -1, an index outside the list, or a missing image.
 */
public class OutputImageCanvas extends JComponent {

	private static final int SIZE = 80;

	private int imageNumber = -1;

	public OutputImageCanvas() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void setImageNumber(int n) {
		imageNumber = n;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		List<Image> list = Images.getOutputsImageList();
		if (list == null || imageNumber < 0 || imageNumber >= list.size())
			return;
		Image img = list.get(imageNumber);
		if (img == null)
			return;
		int w = img.getWidth(this), h = img.getHeight(this);
		if (w <= 0 || h <= 0)
			return;
		double s = Math.min(1.0, Math.min((double) getWidth() / w, (double) getHeight() / h));
		int dw = (int) (w * s), dh = (int) (h * s);
		g.drawImage(img, (getWidth() - dw) / 2, (getHeight() - dh) / 2, dw, dh, this);
	}
}
