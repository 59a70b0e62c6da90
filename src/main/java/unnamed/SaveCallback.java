/*
 * Continues a save once AdvertApi.saveAdvert answers: on success it hands the advert's images to
 * the fragment's uploadImages with SaveSuccessAction and SaveFailureAction as the two endings, and
 * on failure it shows the server message. Its fields carry the fragment, the advert and the two
 * flags that SaveSuccessAction reads.
 */
package unnamed;

import au.com.daltatia.util.DialogUtil;

class SaveCallback extends Callback {

    final EditAdvertFragment fragment;
    final Advert advert;
    final boolean publishAfterSave;
    final boolean showSavedMessage;

    SaveCallback(EditAdvertFragment fragment, final Advert advert, final boolean publishAfterSave, final boolean showSavedMessage) {

        this.fragment = fragment;
        this.advert = advert;
        this.publishAfterSave = publishAfterSave;
        this.showSavedMessage = showSavedMessage;
    }

    @Override
    public void onResponse(Response response) {
        if (response.isSuccessful()) {
            fragment.uploadImages(advert, advert.getImages().iterator(),
                    new SaveSuccessAction(this), new SaveFailureAction(this));
        } else {
            DialogUtil.showAlert(response.getMessage());
        }
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
