/*
 * Serves as the social view model's URL preview, rebuilding itself on each username change by
 * putting the username in place of #USERNAME# in the template.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.VersionedLiveData;

public class UsernameObserver extends VersionedLiveData {

    public final RecordSocialViewModel viewModel;

    public UsernameObserver(RecordSocialViewModel viewModel) {
        this.viewModel = viewModel;
        addSource(RecordSocialViewModel.getFieldValue(viewModel), value -> onUsernameChanged((String) value));
    }

    private void onUsernameChanged(String value) {
        // Changes that arrive before a template has been applied are skipped.
        if (value == null || RecordSocialViewModel.getUrlTemplate(viewModel) == null) {
            return;
        }
        RecordSocialViewModel.getUrlPreview(viewModel).setValue(RecordSocialViewModel.getUrlTemplate(viewModel).replace("#USERNAME#", value));
    }

}
