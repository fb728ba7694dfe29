/*
 * Turns the records of an NFC tag into a JSON description, one entry per record. getJSONFromTag
 * walks the records in order and asks getJSONFromTagRecord for each one. That method picks a
 * helper from the record's integer type code. Each helper fills two string maps:
 * "tag.profile.fields" holds numbered values field1..field6, and "tag.profile.config" holds
 * requestType, itemRecord, itemDescription, itemHash and itemUpdate. Each helper returns null when
 * any step throws, and the record's JSON object then stays empty. The class keeps no state, and
 * only the URI helper reads the application context from the WDCore singleton.
 */
package com.zendeno.libs.commons;

import android.content.Context;
import android.net.MailTo;
import android.net.Uri;

import com.zendeno.libs.core.WDCore;
import com.zendeno.libs.nfc.NFCToolsTag;
import com.zendeno.libs.nfc.NFCToolsTagRecord;
import com.zendeno.nfctools.R;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Telephone;
import ezvcard.property.Url;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only adapter. The requestType codes it writes are: 1 text, 2 or 12 URI, 3 app, 4 mail, 5
 * vCard, 6 tel, 7 SMS, 8 media, 9 geo, 10 address and 11 Bluetooth.
 */
public class WDRecordsAdapter {

    /**
     * Returns an empty object for a null tag. Any exception, such as a null record list breaking
     * the for-each, is swallowed, and the object then lacks the data key.
     */
    public static JSONObject getJSONFromTag (NFCToolsTag myTag) {
        JSONObject mJSON = new JSONObject();

        try {
            if (myTag != null) {

                // Get Records from Tag
                ArrayList<NFCToolsTagRecord> myRecords = myTag.getRecords();
                // Array positions follow the order of getRecords, so index i describes record i.
                JSONArray mJSONData = new JSONArray();

                for (NFCToolsTagRecord myTagRec : myRecords) {
                    // An element can be an empty object when the record's type is unknown or its
                    // helper failed, so the array still holds one slot per processed record.
                    mJSONData.put(getJSONFromTagRecord(myTagRec));
                }
                mJSON.put("tag.profile.data", mJSONData);
            }
        } catch (Exception e){}

        return mJSON;
    }

    /**
     * Returns an empty object for a null record. Otherwise it copies the helper's two inner maps
     * into JSON objects under the same two keys.
     */
    public static JSONObject getJSONFromTagRecord (NFCToolsTagRecord myTagRec) {
        JSONObject mJSON = new JSONObject();

        if (myTagRec != null) {
            // Several codes share a helper: 10 and 15 go to the media helper, and 3 and 16 through
            // 23 all go to the URI helper.
            int mType = myTagRec.getTypeToInt();
            HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();

            switch (mType){
                case 10:
                case 15:
                    mData = getDataForMedia(myTagRec);
                    break;

                case 12:
                    mData = getDataForGeo(myTagRec);
                    break;

                case 7:
                    mData = getDataForTel(myTagRec);
                    break;

                case 8:
                    mData = getDataForSms(myTagRec);
                    break;

                case 3:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    mData = getDataForURI(myTagRec);
                    break;

                case 6:
                    mData = getDataForVcard(myTagRec);
                    break;

                case 5:
                    mData = getDataForMail(myTagRec);
                    break;

                case 2:
                    mData = getDataForText(myTagRec);
                    break;

                case 13:
                    mData = getDataForAddress(myTagRec);
                    break;

                case 4:
                    mData = getDataForAPP(myTagRec);
                    break;

                case 14:
                    mData = getDataForBluetooth(myTagRec);
                    break;

                // Unknown codes leave mData as the empty map, not null, so the block below still
                // runs with both get calls returning null.
                default:
                    break;
            }

            // A null here means the helper caught an exception, so no keys are added.
            if (mData != null) {
                // Any failure while building either JSON object is swallowed. If the first put
                // succeeds and the second fails, the result holds only the fields entry.
                try {
                    mJSON.put("tag.profile.fields", new JSONObject(mData.get("tag.profile.fields")));
                    mJSON.put("tag.profile.config", new JSONObject(mData.get("tag.profile.config")));
                }catch (Exception e){}
            }
        }

        return mJSON;
    }

    /**
     * Plain text records: field1, itemRecord and itemDescription all carry the string from toText.
     */
    private static HashMap<String, HashMap<String, String>> getDataForText(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            String record = myTagRec.toText();

            mFields.put("field1", record);

            mConfig.put("requestType", String.valueOf(1));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", record);
            // Every helper stores a null itemHash and the string "false" for itemUpdate.
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * The context lookup runs outside the try, so an exception here is not turned into null. It
     * propagates to getJSONFromTag, which swallows it and returns an object without data.
     */
    private static HashMap<String, HashMap<String, String>> getDataForURI(NFCToolsTagRecord myTagRec) {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            Uri myUri = myTagRec.getUri();

            if (myUri == null)
            {
                // Throwing here lets the shared catch return null, the same as every other
                // failure.
                throw new Exception();
            }

            String record = myUri.toString();
            String[] schemes = mContext.getResources().getStringArray(R.array.uri_arrays);
            String recordScheme = myUri.getScheme()+"://";
            int schemePosition = -1;

            for (int i = 0; i < schemes.length; i++) {
                if (schemes[i].equals(recordScheme)) {
                    schemePosition = i;
                    break;
                }
            }

            if (schemePosition != -1)
            {
                // String.replace removes every occurrence of the prefix, not only the leading one.
                mFields.put("field1", record.replace(recordScheme, ""));
                mFields.put("field2", String.valueOf(schemePosition));
                mConfig.put("requestType", String.valueOf(2));
            }
            else
            {
                mFields.put("field1", record);
                mConfig.put("requestType", String.valueOf(12));
            }

            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", record);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * App records take their text from toString() rather than toText().
     */
    private static HashMap<String, HashMap<String, String>> getDataForAPP(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            String record = myTagRec.toString();

            mFields.put("field1", record);

            mConfig.put("requestType", String.valueOf(3));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", record);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * A null URI makes getUri().toString() throw, which the catch turns into null. So does a URI
     * that MailTo.isMailTo rejects.
     */
    private static HashMap<String, HashMap<String, String>> getDataForMail(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            String myMailUri = myTagRec.getUri().toString();

            if (!MailTo.isMailTo(myMailUri))
            {
                throw new Exception();
            }

            MailTo myMail = MailTo.parse(myMailUri);
            String mailTo = myMail.getTo();
            String mailSubject = myMail.getSubject();
            String mailBody = myMail.getBody();

            String description = new String();

            if (mailTo != null)
            {
                description += mailTo;
                // field1, field2 and field3 are put only for the parts that exist, so absent keys
                // mean missing parts. itemRecord keeps the full mailto URI.
                mFields.put("field1", mailTo);
            }
            if (mailSubject != null)
            {
                description += "\n"+mailSubject;
                mFields.put("field2", mailSubject);
            }
            if (mailBody != null)
            {
                description += "\n"+mailBody;
                mFields.put("field3", mailBody);
            }

            mConfig.put("requestType", String.valueOf(4));
            mConfig.put("itemRecord", myMailUri);
            mConfig.put("itemDescription", description);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * Parses the record's toString() as vCard text and uses only the first card. From each
     * property list it takes just the first entry.
     */
    private static HashMap<String, HashMap<String, String>> getDataForVcard(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            String record = myTagRec.toString();
            String field1 = new String();
            String field2 = new String();
            String field3 = new String();
            String field4 = new String();
            String field5 = new String();
            String field6 = new String();
            String description = new String();


            // If parsing yields no card, each vcard access below throws inside its own try. All
            // values then stay empty, and the check below makes the method return null.
            VCard vcard = Ezvcard.parse(record).first();

            String name = new String();
            String company = new String();
            String tel = new String();
            String mail = new String();
            String website = new String();
            String address = new String();

            // Each property is read in its own try so that a missing one leaves its string empty
            // instead of failing the whole record.
            try
            {
                name = vcard.getFormattedName().getValue();
            } catch (Exception e){}

            try
            {
                List<String> companyArray = vcard.getOrganization().getValues();
                company = companyArray.get(0);
            } catch (Exception e){}

            try
            {
                List<Telephone> telArray = vcard.getTelephoneNumbers();
                tel = telArray.get(0).getText();
            } catch (Exception e){}

            try
            {
                List<Email> mailArray = vcard.getEmails();
                mail = mailArray.get(0).getValue();
            } catch (Exception e){}

            try
            {
                List<Url> websiteArray = vcard.getUrls();
                website = websiteArray.get(0).getValue();
            } catch (Exception e){}

            try
            {
                List<Address> addressArray = vcard.getAddresses();
                // Only the street part of the first address is used. A null street is mapped to ""
                // so that the isEmpty checks below work.
                address = addressArray.get(0).getStreetAddress();
                if (address == null)
                    address = "";
            } catch (Exception e){}


            // The description order is name, company, address, tel, mail, website, each followed
            // by a newline except website. Note that the address goes to field6, not field3.
            if (!name.isEmpty())
            {
                field1 = name;
                description += name+"\n";
            }
            if (!company.isEmpty())
            {
                field2 = company;
                description += company+"\n";
            }
            if (!address.isEmpty())
            {
                field6 = address;
                description += address+"\n";
            }
            if (!tel.isEmpty())
            {
                field3 = tel;
                description += tel+"\n";
            }
            if (!mail.isEmpty())
            {
                field4 = mail;
                description += mail+"\n";
            }
            if (!website.isEmpty())
            {
                field5 = website;
                description += website;
            }

            // Check
            if (tel.isEmpty() && mail.isEmpty() && website.isEmpty())
            {
                throw new Exception();
            }

            // An email that is present must pass WDValidator.isValidEmail, or the whole card is
            // rejected.
            if (!mail.isEmpty() && !WDValidator.isValidEmail(mail))
            {
                throw new Exception();
            }


            // All six fields are always written, with empty strings for missing values, unlike the
            // mail helper, which omits absent keys.
            mFields.put("field1", field1);
            mFields.put("field2", field2);
            mFields.put("field3", field3);
            mFields.put("field4", field4);
            mFields.put("field5", field5);
            mFields.put("field6", field6);

            mConfig.put("requestType", String.valueOf(5));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", description);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * Example: "tel:+123" minus "tel:" gives field1 "+123", which is also the description. replace
     * removes every occurrence of the scheme prefix.
     */
    private static HashMap<String, HashMap<String, String>> getDataForTel(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            Uri myUri = myTagRec.getUri();

            if (myUri == null)
            {
                throw new Exception();
            }

            String record = myUri.toString();
            String field1 = record.replace(myUri.getScheme()+":", "");

            mFields.put("field1", field1);

            mConfig.put("requestType", String.valueOf(6));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", field1);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * Example: "sms:+123?body=Hello%20there" gives field1 "+123" and field2 "Hello there", so the
     * description is "+123\nHello there".
     */
    private static HashMap<String, HashMap<String, String>> getDataForSms(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            Uri myUri = myTagRec.getUri();

            if (myUri == null)
            {
                throw new Exception();
            }

            String record = myUri.toString();

            // The encoded query is used for stripping because the record string holds the encoded
            // text. The decoded getQuery() is used for field2, so the body text is unescaped.
            String mQuery = myUri.getEncodedQuery();

            String field1 = record.replace(myUri.getScheme()+":", "");
            String field2 = new String();
            String description = new String();

            if (mQuery != null)
            {
                field1 = field1.replace("?"+mQuery, "");
                // Only the literal "body=" is removed. Other parameters stay in field2.
                field2 = myUri.getQuery().replace("body=","");
                mFields.put("field2", field2);
            }

            description = field1;
            // field2 is put only when a query exists, and only a non-empty body adds the second
            // description line.
            if (!field2.isEmpty())
            {
                description += "\n"+field2;
            }

            mFields.put("field1", field1);

            mConfig.put("requestType", String.valueOf(7));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", description);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * Example: "geo:48.85,2.35?z=10" becomes "48.85,2.35?z=10". The part before "?" is split on
     * commas into field1 "48.85" and field2 "2.35", and the description is "48.85,2.35".
     */
    private static HashMap<String, HashMap<String, String>> getDataForGeo(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            Uri myUri = myTagRec.getUri();

            if (myUri == null)
            {
                throw new Exception();
            }

            String record = myUri.toString();
            String mCoordinates = record.replace(myUri.getScheme()+":", "");

            // Without a comma the split yields one element, so reading myGeo[1] throws
            // ArrayIndexOutOfBoundsException and the method returns null.
            String[] myGeo = mCoordinates.split("\\?")[0].split(",");
            String field1 = new String();
            String field2 = new String();

            if (myGeo[0] != null)
            {
                field1 = myGeo[0];
            }
            if (myGeo[1] != null)
            {
                field2 = myGeo[1];
            }

            String description = field1+","+field2;

            mFields.put("field1", field1);
            mFields.put("field2", field2);
            mConfig.put("requestType", String.valueOf(9));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", description);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);
        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * The postal address comes from the URI's query. A URI without a query makes getQuery() return
     * null, the replace then throws, and the method returns null.
     */
    private static HashMap<String, HashMap<String, String>> getDataForAddress(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            Uri myUri = myTagRec.getUri();

            if (myUri == null)
            {
                throw new Exception();
            }

            String record = myUri.toString();

            String myPostalAddress = myUri.getQuery();

            // getQuery() is already decoded, and URLDecoder decodes once more, turning "+" into
            // spaces. Example: query "q=1+Main+St" becomes "1+Main+St" and then "1 Main St".
            String field1 = URLDecoder.decode(myPostalAddress.replace("q=", ""), "utf-8");
            mFields.put("field1", field1);

            mConfig.put("requestType", String.valueOf(10));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", field1);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);

        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * The MAC address string fills field1, itemRecord and itemDescription. A null address raises
     * no exception here and is stored as null.
     */
    private static HashMap<String, HashMap<String, String>> getDataForBluetooth (NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            String record = myTagRec.getBluetoothMACAddress();

            mFields.put("field1", record);

            mConfig.put("requestType", String.valueOf(11));
            mConfig.put("itemRecord", record);
            mConfig.put("itemDescription", record);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);
        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

    /**
     * Splits the MIME type at "/": "text/plain" gives field1 "text" and field2 "plain", while
     * field3 and the description hold the record's toString().
     */
    private static HashMap<String, HashMap<String, String>> getDataForMedia(NFCToolsTagRecord myTagRec) {
        HashMap<String, HashMap<String, String>> mData = new HashMap<String, HashMap<String, String>>();
        HashMap<String, String> mFields = new HashMap<String, String>();
        HashMap<String, String> mConfig = new HashMap<String, String>();

        try
        {
            String record = myTagRec.toString();
            String recordExtra = myTagRec.getMimeType();

            String field1 = new String();
            String field2 = new String();
            String field3 = record;
            // A MIME type without "/" makes mimeType[1] throw, and a null MIME type makes split
            // throw. Both cases return null.
            String[] mimeType = recordExtra.split("/");

            if (mimeType[0] != null)
            {
                field1 = mimeType[0];
            }
            if (mimeType[1] != null)
            {
                field2 = mimeType[1];
            }

            mFields.put("field1", field1);
            mFields.put("field2", field2);
            mFields.put("field3", field3);

            mConfig.put("requestType", String.valueOf(8));
            mConfig.put("itemRecord", record);
            // This is the only helper that writes itemRecordExtra, which carries the raw MIME type
            // string.
            mConfig.put("itemRecordExtra", recordExtra);
            mConfig.put("itemDescription", field3);
            mConfig.put("itemHash", null);
            mConfig.put("itemUpdate", String.valueOf(false));

            mData.put("tag.profile.fields", mFields);
            mData.put("tag.profile.config", mConfig);
        }
        catch (Exception e)
        {
            mData = null;
        }

        return mData;
    }

}
