/*
 * Declares callbacks for connection, chapter start and finish, and named custom actions.
 */
package im.play.veedi.veedisdk;

public interface PlayerListener {

	public void onConnected();	
	public void onChapterStarted(int chapter);
	public void onChapterFinished(int chapter);	
	public void onCustomCallback(String actionName);
}
