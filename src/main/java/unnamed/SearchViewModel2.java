/*
 * Search screen view model that holds the query text, turns search and cancel requests into
 * one-shot emissions of that query, and posts finish and cancel outcomes as one-shot SearchEvent
 * values. Requests carry the current query, while events carry only the event kind.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class SearchViewModel2 extends ViewModelBase {

    public enum SearchEvent {
        ON_FINISHED,
        ON_CANCEL;
    }

    public MutableLiveData state = new MutableLiveData();

    public MutableLiveData events = new MutableLiveData();

    public final MutableLiveData queryText = new MutableLiveData();

    public final OneShotLiveData searchRequests = new OneShotLiveData();

    public final OneShotLiveData cancelRequests = new OneShotLiveData();

    public LiveData getEvents() {
        return events;
    }

    public LiveData getSearchRequests() {
        return searchRequests;
    }

    public LiveData getCancelRequests() {
        return cancelRequests;
    }

    public void requestSearch() {

        // With no query set nothing is emitted, so observers of searchRequests never receive null;
        // an empty string is still sent.
        String query = queryText.getValue() != null ? (String) queryText.getValue() : null;
        if(query != null)
            searchRequests.setValue(query);
    }

    public void requestCancel() {

        String query = queryText.getValue() != null ? (String) queryText.getValue() : null;
        // Same rule as requestSearch: only a non-null query reaches cancelRequests.
        if(query != null)
            cancelRequests.setValue(query);
    }

    public void emitCancel() {

        events.setValue(new OneShot(SearchEvent.ON_CANCEL));
    }

    public void emitFinished() {

        events.setValue(new OneShot(SearchEvent.ON_FINISHED));
    }

    public void setQuery(String query) {
        queryText.setValue(query);
    }

}
