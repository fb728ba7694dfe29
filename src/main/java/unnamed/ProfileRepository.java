package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Profiles are addressed both by name (getProfile, hasProfile, isNameTaken) and by position
 * (moveProfile, createProfile, renameProfile).
 */
public interface ProfileRepository {

	public boolean removeAll(ArrayList arraylist);

	public FilamentModel getProfile(String s);

	public ArrayList getProfiles();

	public int count();

	public boolean hasProfile(String s);

	public boolean isEmpty();

	public int getSize();

	public boolean moveProfile(int i, int j);

	public ItemDetails createProfile(int i, String s, String s1);

	public ItemDetails renameProfile(int i, String s);

	public LiveData getObservable();

	public boolean isNameTaken(String s);

	public JSONObject toJson(FilamentModel profile);

	public boolean deleteProfile(FilamentModel profile);

	public boolean saveProfileEntry(String s, FilamentModel profile);
}
