/*
 * Runs when an image step of a save fails, telling the user that saving failed and to try again.
 */
package unnamed;

import au.com.daltatia.util.DialogUtil;

class SaveFailureAction implements Runnable {
    private final SaveCallback callback;

    SaveFailureAction(final SaveCallback callback) {

        this.callback = callback;
    }

    @Override
    public void run() {
        DialogUtil.showAlert("Error saving! - perhaps try again");
    }
}
