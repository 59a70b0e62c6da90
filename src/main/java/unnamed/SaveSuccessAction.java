/*
 * Ends a save whose upload chain finished: it refreshes the fragment's baseline, then either goes
 * on to publish or pay, or closes the progress dialog and shows the saved alert if asked.
 */
package unnamed;

import au.com.daltatia.util.DialogUtil;

class SaveSuccessAction implements Runnable {
    private final SaveCallback callback;

    SaveSuccessAction(final SaveCallback callback) {

        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.snapshotAdvert();
        if (callback.publishAfterSave) {
            callback.fragment.publishOrPay();
        } else {
            DialogUtil.hideLastProgressDialog();
            if (callback.showSavedMessage) {
                DialogUtil.showAlert("Advert Saved");
            }
        }
    }
}
