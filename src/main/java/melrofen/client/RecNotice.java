package melrofen.client;

/**
 * Takes each file that a batch receive got, in place of the receive process (handed in by the caller of SndEdisend).
 */
public interface RecNotice {
	/**
	 * @param procf 0: receive process, 1: destination process, 2: parameters, 3: destination parameters,
	 *        4: folder, 5: file name, 6: path of the file
	 */
	public void notice(String[] procf, EdiSendEMsg eMsg);
}
