/*
 * Reads a text file into lines and prints it in the constructor through a PrinterJob that uses
 * this object as its Printable. The job then calls print for each page. The first call splits the
 * lines into rows and keeps them, and every later call draws one page's slice of those rows.
 */
package brinevik.bin.cli;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Vector;

import melrofen.util.Io;
import melrofen.util.Txt;

/**
 * Prints a text file on the default printer, in its constructor.
 * parameters: 0 the file, 1 the document name, 2 "wrap" to wrap long lines, 3 the font size.
 */
public class Print implements Printable {
	/**
	 * Holds the file's lines without their line ends; a file that can't be read leaves this empty,
	 * so page 0 already returns NO_SUCH_PAGE.
	 */
	Vector lines = new Vector();
	Font font;
	boolean wrap;
	Vector rows = null;

	public Print(String[] parms) {
		new Io().readInputFile(parms[0], lines);
		wrap = parms.length > 2 && parms[2].equals("wrap");
		font = new Font(Font.MONOSPACED, Font.PLAIN, parms.length > 3 ? Integer.parseInt(parms[3]) : 10);
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(parms.length > 1 ? parms[1] : parms[0]);
			job.setPrintable(this);
			job.print();
		} catch (Exception e) {
			new Txt().text("Print " + parms[0] + ": " + e.toString(), true, null);
		}
	}

	public int print(Graphics g, PageFormat pf, int page) {
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		if (rows == null) {
			rows = new Vector();
			// Characters per row is the imageable width over the width of 'M'; e.g. 450 over 9
			// gives 50, so with wrap a 120-character line becomes rows of 50, 50 and 20.
			int width = Math.max(1, (int) pf.getImageableWidth() / fm.charWidth('M'));
			for (int i = 0; i < lines.size(); i++) {
				String s = (String) lines.elementAt(i);
				while (wrap && s.length() > width) {
					rows.addElement(s.substring(0, width));
					s = s.substring(width);
				}
				rows.addElement(s);
			}
		}
		int perPage = Math.max(1, (int) pf.getImageableHeight() / fm.getHeight());
		// Pages count from 0; with 60 rows a page and 130 rows, page 2 starts at row 120 and page
		// 3 ends the job.
		if (page * perPage >= rows.size())
			return NO_SUCH_PAGE;
		int x = (int) pf.getImageableX(), y = (int) pf.getImageableY() + fm.getAscent();
		for (int i = page * perPage; i < Math.min(rows.size(), (page + 1) * perPage); i++, y += fm.getHeight())
			g.drawString((String) rows.elementAt(i), x, y);
		return PAGE_EXISTS;
	}
}
