package melrofen.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Print messages to stdout or hand them to a message holder, optionally padded and time stamped.
 */
public class Txt {
	boolean debug = false;
	int columnWidth = 70;
	SimpleDateFormat timeFormat = null;
	/**
	 * Twenty spaces, appended in whole blocks and then cut back to columnWidth.
	 */
	String padding = "                    ";

	/**
	 * Default constructor is debug off and columnWidth = 70.
	 */
	public Txt() {
		timeFormat = new SimpleDateFormat("HH:mm:ss");
	}

	/**
	 * Constructor. A debug of true pads each message to columnWidth characters and appends the time formatted as HH:mm:ss.
	 * 
	 * @param debug
	 *            specifies whether messages are padded and time stamped
	 * @param columnWidth
	 *            specifies the width a message is padded to before the time, used only if between 21 and 79
	 */
	public Txt(boolean debug, int columnWidth) {
		this.debug = debug;
		// Widths outside 21 to 79 keep the default of 70.
		if (columnWidth > 20 && columnWidth < 80)
			this.columnWidth = columnWidth;
		timeFormat = new SimpleDateFormat("HH:mm:ss");
	}

	/**
	 * Constructor. A debug of true pads each message to columnWidth characters and appends the time formatted with dateFormat.
	 * 
	 * @param debug
	 *            specifies whether messages are padded and time stamped
	 * @param columnWidth
	 *            specifies the width a message is padded to before the time, used only if between 21 and 79
	 * @param dateFormat
	 *            specifies the SimpleDateFormat pattern to use for the time
	 */
	public Txt(boolean debug, int columnWidth, String dateFormat) {
		this.debug = debug;
		if (columnWidth > 20 && columnWidth < 80)
			this.columnWidth = columnWidth;
		timeFormat = new SimpleDateFormat(dateFormat);
	}

	/**
	 * Same as text(msg,true,null).
	 * 
	 * @param msg
	 *            is the message to display to stdout
	 */
	public void text(String msg) {
		text(msg, true, null);
	}

	/**
	 * Output a message. If debug is on the message is padded and time stamped.
	 * 
	 * @param msg
	 *            the message
	 * @param critical
	 *            prints the message to stdout when no message holder is given
	 * @param sink
	 *            receives the message text if not null
	 */
	public void text(String msg, boolean critical, Emsg sink) {
		String msg2 = msg;
		if (debug) {
			// Only messages shorter than columnWidth are padded; longer ones keep their full
			// length before the time. A 5 character message at width 70 gets four blocks, 85
			// characters, cut to 70.
			if (msg2.length() < columnWidth) {
				msg2 = msg2 + padding;
				while (msg2.length() < columnWidth) {
					msg2 = msg2 + padding;
				}
				msg2 = msg2.substring(0, columnWidth);
			}
			msg2 = msg2 + " " + timeFormat.format(new Date());
		}
		// A sink takes the message instead of stdout; with no sink and critical false the message
		// is dropped.
		if (sink != null) {
			sink.setMsgText(msg2);
		} else if (critical) {
			System.out.println(msg2);
		}
	}

}
