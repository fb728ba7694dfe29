/*
 * Second-level chooser that lists social services and opens RecordSocialActivity for the tapped
 * one, passing that service's RecordType id in the "SOCIAL_ID" extra, so one editor screen serves
 * all of them. Entries are built as NfcEvent objects by createItem and fed to RecordListAdapter,
 * which calls back through the NfcEventListener methods. The editor is started through a result
 * launcher. An OK result is copied onto this screen's own result and the screen closes, which lets
 * the data travel up to the screen that opened this one. Any other result leaves the list open.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.AnimRes;
import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NfcEvent;
import unnamed.NfcEventListener;
import unnamed.RecordListAdapter;
import unnamed.RecordType;
import unnamed.ResourceIds9;
import unnamed.StringRes;

public class ChooseRecordSocialActivity extends BaseActivity implements NfcEventListener {

    /**
     * Registered as a field initializer so it exists before the activity starts, as the activity
     * result API requires. Its callback receives RecordSocialActivity's result.
     */
    private final ActivityResultLauncher launcher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleResult((ActivityResult) result)
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChooseRecordSocial);

        // Setup toolbar
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        // With the toolbar as the support action bar, its navigation icon click reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        RecyclerView rvChooserList = findViewById(IdRes.chooseRecordSocialList);
        rvChooserList.setLayoutManager(new LinearLayoutManager(this));
        rvChooserList.addItemDecoration(new DividerItemDecoration(rvChooserList.getContext(), DividerItemDecoration.VERTICAL));
        // Listing order is display order. Each entry's RecordType id lets openRecord recover the
        // service without depending on position.
        ArrayList<NfcEvent> eventList = new ArrayList<>();
        eventList.add(createItem(RecordType.RECORD_BLUESKY,
                ResourceIds9.socialBlueskyIcon,
                StringRes.socialBlueskyTitle,
                StringRes.socialBlueskyDescription)
        );
        eventList.add(createItem(RecordType.RECORD_DEVIANTART,
                ResourceIds9.socialDeviantartIcon,
                StringRes.socialDeviantartTitle,
                StringRes.socialDeviantartDescription)
        );
        eventList.add(createItem(RecordType.RECORD_DRIBBBLE,
                ResourceIds9.socialDribbbleIcon,
                StringRes.socialDribbbleTitle,
                StringRes.socialDribbbleDescription)
        );
        eventList.add(createItem(RecordType.RECORD_FACEBOOK,
                ResourceIds9.socialFacebookIcon,
                StringRes.socialFacebookTitle,
                StringRes.socialFacebookDescription)
        );
        eventList.add(createItem(RecordType.RECORD_FLICKR,
                ResourceIds9.socialFlickrIcon,
                StringRes.socialFlickrTitle,
                StringRes.socialFlickrDescription)
        );
        eventList.add(createItem(RecordType.RECORD_GITHUB,
                ResourceIds9.socialGithubIcon,
                StringRes.socialGithubTitle,
                StringRes.socialGithubDescription)
        );
        eventList.add(createItem(RecordType.RECORD_ICQ,
                ResourceIds9.socialIcqIcon,
                StringRes.socialIcqTitle,
                StringRes.socialIcqDescription)
        );
        eventList.add(createItem(RecordType.RECORD_INSTAGRAM,
                ResourceIds9.socialInstagramIcon,
                StringRes.socialInstagramTitle,
                StringRes.socialInstagramDescription)
        );
        eventList.add(createItem(RecordType.RECORD_LINE,
                ResourceIds9.socialLineIcon,
                StringRes.socialLineTitle,
                StringRes.socialLineDescription)
        );
        eventList.add(createItem(RecordType.RECORD_LINKEDIN,
                ResourceIds9.socialLinkedinIcon,
                StringRes.socialLinkedinTitle,
                StringRes.socialLinkedinDescription)
        );
        eventList.add(createItem(RecordType.RECORD_MASTODON,
                ResourceIds9.socialMastodonIcon,
                StringRes.socialMastodonTitle,
                StringRes.socialMastodonDescription)
        );
        eventList.add(createItem(RecordType.RECORD_MEDIUM,
                ResourceIds9.socialMediumIcon,
                StringRes.socialMediumTitle,
                StringRes.socialMediumDescription)
        );
        eventList.add(createItem(RecordType.RECORD_PINTEREST,
                ResourceIds9.socialPinterestIcon,
                StringRes.socialPinterestTitle,
                StringRes.socialPinterestDescription)
        );
        eventList.add(createItem(RecordType.RECORD_REDDIT,
                ResourceIds9.socialRedditIcon,
                StringRes.socialRedditTitle,
                StringRes.socialRedditDescription)
        );
        eventList.add(createItem(RecordType.RECORD_SKYPE,
                ResourceIds9.socialSkypeIcon,
                StringRes.socialSkypeTitle,
                StringRes.socialSkypeDescription)
        );
        eventList.add(createItem(RecordType.RECORD_SLACK,
                ResourceIds9.socialSlackIcon,
                StringRes.socialSlackTitle,
                StringRes.socialSlackDescription)
        );
        eventList.add(createItem(RecordType.RECORD_SNAPCHAT,
                ResourceIds9.socialSnapchatIcon,
                StringRes.socialSnapchatTitle,
                StringRes.socialSnapchatDescription)
        );
        eventList.add(createItem(RecordType.RECORD_SOUNDCLOUD,
                ResourceIds9.socialSoundcloudIcon,
                StringRes.socialSoundcloudTitle,
                StringRes.socialSoundcloudDescription)
        );
        eventList.add(createItem(RecordType.RECORD_STEAM,
                ResourceIds9.socialSteamIcon,
                StringRes.socialSteamTitle,
                StringRes.socialSteamDescription)
        );
        eventList.add(createItem(RecordType.RECORD_TELEGRAM,
                ResourceIds9.socialTelegramIcon,
                StringRes.socialTelegramTitle,
                StringRes.socialTelegramDescription)
        );
        eventList.add(createItem(RecordType.RECORD_THREADS,
                ResourceIds9.socialThreadsIcon,
                StringRes.socialThreadsTitle,
                StringRes.socialThreadsDescription)
        );
        eventList.add(createItem(RecordType.RECORD_TIKTOK,
                ResourceIds9.socialTiktokIcon,
                StringRes.socialTiktokTitle,
                StringRes.socialTiktokDescription)
        );
        eventList.add(createItem(RecordType.RECORD_TUMBLR,
                ResourceIds9.socialTumblrIcon,
                StringRes.socialTumblrTitle,
                StringRes.socialTumblrDescription)
        );
        eventList.add(createItem(RecordType.RECORD_TWITCH,
                ResourceIds9.socialTwitchIcon,
                StringRes.socialTwitchTitle,
                StringRes.socialTwitchDescription)
        );
        eventList.add(createItem(RecordType.RECORD_SOCIAL_UNITLINK,
                ResourceIds9.socialUnitLinkIcon,
                StringRes.socialUnitLinkTitle,
                StringRes.socialUnitLinkDescription)
        );
        eventList.add(createItem(RecordType.RECORD_VK,
                ResourceIds9.socialVkIcon,
                StringRes.socialVkTitle,
                StringRes.socialVkDescription)
        );
        eventList.add(createItem(RecordType.RECORD_WECHAT,
                ResourceIds9.socialWechatIcon,
                StringRes.socialWechatTitle,
                StringRes.socialWechatDescription)
        );
        eventList.add(createItem(RecordType.RECORD_WHATSAPP,
                ResourceIds9.socialWhatsappIcon,
                StringRes.socialWhatsappTitle,
                StringRes.socialWhatsappDescription)
        );
        eventList.add(createItem(RecordType.RECORD_TWITTER,
                ResourceIds9.socialTwitterIcon,
                StringRes.socialTwitterTitle,
                StringRes.socialTwitterDescription)
        );
        // Every type added to this list also appears among the case labels in openRecord. A type
        // missing there would fall to the default branch, so its row would open nothing.
        eventList.add(createItem(RecordType.RECORD_YOUTUBE_CHANNEL,
                ResourceIds9.socialYoutubeChannelIcon,
                StringRes.socialYoutubeChannelTitle,
                StringRes.socialYoutubeChannelDescription)
        );
        // The listener is set before attaching the adapter so taps are delivered to this activity
        // from the start.
        RecordListAdapter eventBaseAdapter = new RecordListAdapter(eventList);
        eventBaseAdapter.setListener(this);
        rvChooserList.setAdapter(eventBaseAdapter);
    }

    private void handleResult(ActivityResult result) {
        // A missing data intent becomes an empty one, so an OK result forwarded upward carries a
        // non-null intent.
        finishWithResult(result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * Builds one entry with the type id for lookup, the service icon, the shared action icon, and
     * the title and description resolved to strings through getString.
     */
    private NfcEvent createItem(RecordType record, int recordId, int title, int description) {
        NfcEvent event = new NfcEvent();
        event.setItemId(record.getId());
        event.setIcon(recordId);
        event.setActionIcon(ResourceIds9.itemActionIcon);
        event.setTitle(getString(title));
        event.setDescription(getString(description));
        return event;
    }

    /**
     * Only RESULT_OK is forwarded. The data intent is passed on as it arrived, and the screen
     * closes with the closing transition. Other codes leave this list showing with no result set.
     */
    public void finishWithResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
        }
    }

    /**
     * Adapter taps are forwarded to openRecord, which decides whether anything is launched.
     */
    @Override
    public void onItemClick(NfcEvent recordItem) {
        openRecord(recordItem);
    }

    @Override
    public void openRecord(NfcEvent recordItem) {
        // The intent is created first because every accepted type opens the same screen; the
        // switch only attaches the id or discards the intent. If fromId returns null, the switch
        // is skipped and the intent is launched without a "SOCIAL_ID" extra.
        Intent intent = new Intent(this, RecordSocialActivity.class);
        RecordType recordType = RecordType.fromId(recordItem.getItemId());
        if (recordType != null) {
            switch (recordType) {
                case RECORD_FACEBOOK:
                case RECORD_TWITTER:
                case RECORD_GOOGLEPLUS:
                case RECORD_LINKEDIN:
                case RECORD_PINTEREST:
                case RECORD_INSTAGRAM:
                case RECORD_TUMBLR:
                case RECORD_GITHUB:
                case RECORD_SKYPE:
                case RECORD_DRIBBBLE:
                case RECORD_FLICKR:
                case RECORD_REDDIT:
                case RECORD_SLACK:
                case RECORD_SNAPCHAT:
                case RECORD_SOUNDCLOUD:
                case RECORD_STEAM:
                case RECORD_TWITCH:
                case RECORD_TIKTOK:
                case RECORD_VK:
                case RECORD_WECHAT:
                case RECORD_WHATSAPP:
                case RECORD_DEVIANTART:
                case RECORD_ICQ:
                case RECORD_MEDIUM:
                case RECORD_TELEGRAM:
                case RECORD_LINE:
                case RECORD_SOCIAL_UNITLINK:
                case RECORD_BLUESKY:
                case RECORD_THREADS:
                case RECORD_MASTODON:
                case RECORD_YOUTUBE_CHANNEL:
                    // Carries the id of the tapped type, the same value createItem stored. For
                    // example, tapping the RECORD_GITHUB row puts RECORD_GITHUB.getId() here.
                    intent.putExtra("SOCIAL_ID", recordType.getId());
                    break;
                default:
                    // A type outside the case list clears the intent, so the check below skips the
                    // launch.
                    intent = null;
                    break;

            }
        }
        if (intent != null) {
            // Launched through the registered launcher so the result arrives in handleResult; the
            // opening transition then applies to the new screen.
            launcher.launch(intent);
            overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            // The closing transition is set after dispatching back, so leaving through the toolbar
            // arrow uses the same animation as closing with a result.
            overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
