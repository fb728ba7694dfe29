/*
 * Walks a tag's record list in parseAll and hands each item to parse, which picks a parser by the
 * item's numeric record type. Each parser pulls values from the item's URI, text, string form,
 * NDEF record or payload. It stores them as numbered FieldValue entries, sets title and tags, asks
 * builder for the details and sets a key from DigestUtils.randomUuid. A parser that fails returns
 * null, except parsePrinter3d, which falls back to parseCustom, and parseAll leaves nulls out. The
 * static typeLabel maps the same type numbers to label resource ids without parsing anything.
 */
package unnamed;

import android.content.Context;
import android.net.MailTo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.zendeno.libs.core.AppCore;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Telephone;
import ezvcard.property.Url;

/**
 * Turns the records read from a tag into ItemRecord entries.
 */

public class TagRecordParser {

    /**
     * Only parseUri reads this, to load the scheme string array from resources.
     */
    public Context context;

    /**
     * Supplies the details of every record: getTag by type and tags for most parsers, insertTag
     * with a category for parseCustom and parsePrinter3d.
     */
    public SpoolRepository builder;


    /**
     * Stores both references unchecked; with a null builder every parser ends in its catch and
     * yields null, and a null context does the same for parseUri.
     */
    public TagRecordParser(Context context, SpoolRepository builder) {
        this.context = context;
        this.builder = builder;
    }


    /**
     * Returns one ItemRecord per tag record that parses, in tag order; a record whose parser
     * returns null is simply skipped.
     */
    public ArrayList parseAll(NfcTag nfcTag) {

        ArrayList result = new ArrayList();

        // A null tag gives an empty list rather than null.
        if (nfcTag == null)
            return result;

        try {

            ArrayList seq = nfcTag.getRecords();

            for (Object unknownItem : seq) {

                // A failing cast or any other exception stops the loop, but records already added
                // stay in the returned list.
                ItemDetails item = (ItemDetails) unknownItem;

                ItemRecord itemRecord = parse(item);
                if (itemRecord != null)
                    result.add(itemRecord);
            }

        } catch (Exception e) {
            AppCore.logException(e);

        }

        return result;
    }


    /**
     * Types with no case here, such as 0, 1, 9, 11, 25, 42, 43 or any above 57, give null, as does
     * a null item.
     */
    public ItemRecord parse(ItemDetails item) {

        if (item == null) return null;

        switch (item.getRecordType()) {

            case 2:
                return parseText(item);

            case 3:

            case 16:

            case 17:

            case 18:

            case 19:

            case 20:

            case 21:

            case 22:

            case 23:

            case 24:

            case 26:

            case 27:

            case 28:

            case 30:

            case 31:

            case 32:

            case 33:

            case 34:

            case 35:

            case 36:

            case 37:

            case 44:

            case 45:

            case 46:

            case 47:

            case 48:

            case 49:

            case 50:

            case 51:

            case 52:

            case 54:

            case 55:

            case 56:
                // All these type numbers share the generic URI parser, which then chooses between
                // a listed scheme and a custom URI.
                return parseUri(item);

            case 4:
                return parseApp(item);

            case 5:
                return parseMail(item);

            case 6:
                return parseContact(item);

            case 7:
                return parseTel(item);

            case 8:
                return parseSms(item);

            case 10:
                return parseCustom(item);

            case 12:
                return parseGeo(item);

            case 13:
                return parseAddress(item);

            case 14:
                return parseBluetooth(item);

            case 15:
                return parseWifi(item);

            case 29:
                return parsePaymentLink(item);

            case 38:
                return parsePoi(item);

            case 39:
                return parseDestination(item);

            case 40:
                return parseStreetView(item);

            case 41:
                return parseCustomGeo(item);

            case 53:
                return parseUnitLink(item);

            case 57:
                return parsePrinter3d(item);
        }

        return null;
    }


    /**
     * Takes the location from the URI query with every 'q=' removed, then URL-decodes it, so a
     * query 'q=Main+St' becomes 'Main St'. A URI with no query leaves value null, decoding then
     * throws and the method returns null.
     */
    public final ItemRecord parseAddress(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_ADDRESS.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();
            String value = uri.getQuery();
            if (value != null)
                value = value.replace("q=", "");

            String loc = URLDecoder.decode(value, "utf-8");

            res.addItem(new FieldValue("field1", loc));

            res.setTitle(loc);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Uses the item's string form unchanged as field1, title and tags.
     */
    public final ItemRecord parseApp(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_APP.value);

        try {

            String pack = item.toString();

            res.addItem(new FieldValue("field1", pack));

            res.setTitle(pack);
            res.setTags(pack);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Reads the address from item.getBluetoothAddress into field1, title and tags; unlike most
     * parsers, a failure here returns null without logging.
     */
    public final ItemRecord parseBluetooth(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_BLUETOOTH.value);

        try {

            String mac = item.getBluetoothAddress();

            res.addItem(new FieldValue("field1", mac));

            res.setTitle(mac);
            res.setTags(mac);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            return null;
        }

        return res;
    }


    /**
     * Parses the item's string form as vCard text, keeps the first card and reads formatted name,
     * first organization value and the first phone, email, URL and address, each defaulting to
     * empty.
     */
    public final ItemRecord parseContact(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_CONTACT.value);

        try {


            String rawData = item.toString();

            // If the text holds no vCard, first() gives null; each lookup below then throws into
            // its own empty catch, every value stays empty, the validity check fails and null is
            // returned.
            VCard card = Ezvcard.parse(rawData).first();

            String name = "";
            String nickname = "";
            String phone = "";
            String mail = "";
            String url = "";
            String address = "";

            // Each property is optional: a missing one leaves its value empty
            try {
                name = card.getFormattedName().getValue();
            } catch (Exception ee) {

            }

            try {
                // The organization's first value fills this variable and is placed second, both in
                // the fields and in the title.
                nickname = card.getOrganization().getValues().get(0);
            } catch (Exception ee) {

            }

            try {
                Telephone phoneComponent = card.getTelephoneNumbers().get(0);
                phone = phoneComponent.getText();
            } catch (Exception ee) {

            }

            try {
                Email mailComponent = card.getEmails().get(0);
                mail = mailComponent.getValue();
            } catch (Exception ee) {

            }

            try {
                Url urlComponent = card.getUrls().get(0);
                url = urlComponent.getValue();
            } catch (Exception ee) {

            }

            try {
                Address adrComponent = card.getAddresses().get(0);
                address = adrComponent.getStreetAddress();
                // The street part can be null when an address holds only other parts, so it is
                // reset to empty for the isEmpty checks below.
                if (address == null)
                    address = "";
            } catch (Exception ee) {

            }

            // The title lists name, organization, address, phone, mail and URL in that order, one
            // per line, skipping empty ones; the final trim drops the trailing newline when the
            // URL is empty. Example: name 'Ann' and phone '123' give 'Ann\n123'.
            String title = "";
            if (!name.isEmpty()) {
                title += name + "\n";
            }

            if (!nickname.isEmpty()) {
                title += nickname + "\n";
            }

            if (!address.isEmpty()) {
                title += address + "\n";
            }

            if (!phone.isEmpty()) {
                title += phone + "\n";
            }

            if (!mail.isEmpty()) {
                title += mail + "\n";
            }

            if (!url.isEmpty()) {
                title += url;
            }

            // A card with only name, organization or address is rejected: at least one of phone,
            // mail or URL must be non-empty.
            boolean valid = true;

            if (phone.isEmpty() && mail.isEmpty() && url.isEmpty())
                valid = false;

            // Check email validity
            if (!mail.isEmpty() && !CoordinateValidator.isValid(mail))
                valid = false;

            if (!valid)
                throw new Exception();


            // All six fields are added even when empty, in the order name, organization, phone,
            // mail, URL, address, which differs from the title order.
            res.addItem(new FieldValue("field1", name));
            res.addItem(new FieldValue("field2", nickname));
            res.addItem(new FieldValue("field3", phone));
            res.addItem(new FieldValue("field4", mail));
            res.addItem(new FieldValue("field5", url));
            res.addItem(new FieldValue("field6", address));

            res.setTitle(title.trim());
            // Tags hold the raw vCard text, not a URI.
            res.setTags(rawData);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Splits the type name at '/' into package and class parts, so 'pkg/Cls' gives field1 'pkg'
     * and field2 'Cls', while the item's string form becomes field3, title and tags. A type name
     * with no '/' makes infos[1] throw, and a null type name fails at split; both return null
     * without logging.
     */
    public final ItemRecord parseCustom(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_CUSTOM.value);
        try {

            String b = item.toString();
            String info = item.getTypeName();
            String[] infos = info.split("/");

            String packageName = infos[0] != null ? infos[0] : "";
            String className = infos[1] != null ? infos[1] : "";

            res.addItem(new FieldValue("field1", packageName));
            res.addItem(new FieldValue("field2", className));
            res.addItem(new FieldValue("field3", b));

            res.setTitle(b);
            res.setTags(b);
            // The full type name is kept as the category and passed on through insertTag, instead
            // of the getTag call the URI parsers use.
            res.setCategory(info);
            res.setDetails(builder.insertTag(res.getType(), res.getTags(), res.getCategory()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            return null;
        }

        return res;
    }

    /**
     * Accepts only a mailto URI as judged by MailTo.isMailTo; anything else, or a null URI, ends
     * in the catch and returns null.
     */
    public final ItemRecord parseMail(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_MAIL.value);
        try {

            String uriString = item.getUri().toString();

            if (!MailTo.isMailTo(uriString))
                throw new Exception();

            MailTo mailTo = MailTo.parse(uriString);

            String email = mailTo.getTo();
            String subject = mailTo.getSubject();
            String body = mailTo.getBody();
            String title = "";

            // Only the parts present are added, so field names can have gaps: a subject without a
            // body yields field1 and field2 only. Example: 'mailto:x?subject=Hi' gives title
            // 'x\nHi'; with no recipient but a subject, the title starts with a newline.
            if (email != null) {
                title = email;
                res.addItem(new FieldValue("field1", email));
            }

            if (subject != null) {
                title += "\n";
                title += subject;
                res.addItem(new FieldValue("field2", subject));
            }

            if (body != null) {
                title += "\n";
                title += body;
                res.addItem(new FieldValue("field3", body));
            }

            res.setTitle(title);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Expects geo:LAT,LNG?q=POI: the text after the first '?q=' is decoded as the place name, and
     * the part before it, minus 'geo:', is split on commas. Example: 'geo:1.5,2.5?q=Cafe' gives
     * poi 'Cafe', latitude '1.5', longitude '2.5' and a three-line title.
     */
    public final ItemRecord parsePoi(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_POI.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();

            // geo:LAT,LNG?q=POI
            String PREFIX = "?q=";
            String rawLocation = uriString.substring(uriString.indexOf(PREFIX) + PREFIX.length());
            // Without '?q=' indexOf is -1, this substring throws and the method returns null; a
            // single coordinate fails at component[1] the same way.
            String rawCoordinates = uriString.substring(0, uriString.indexOf(PREFIX)).replace("geo:", "");
            String[] component = rawCoordinates.split(",");

            String poi = URLDecoder.decode(rawLocation, "utf-8");
            String latitude = component[0] != null ? component[0] : "";
            String longitude = component[1] != null ? component[1] : "";
            String title = poi + "\n" + latitude + "\n" + longitude;

            res.addItem(new FieldValue("field1", poi));
            res.addItem(new FieldValue("field2", latitude));
            res.addItem(new FieldValue("field3", longitude));

            res.setTitle(title);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Drops 'scheme:' and everything from the first '?', then splits on commas and keeps the first
     * two values: 'geo:1.5,2.5?z=3' gives '1.5' and '2.5', and a third value is ignored. Fewer
     * than two values throw, and this parser returns null without logging.
     */
    public final ItemRecord parseGeo(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_GEO.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();
            String coordinates = uriString.replace(uri.getScheme() + ":", "");
            String[] component = coordinates.split("\\?")[0].split(",");

            String title = "";
            String lat = component[0];
            String lng = component[1];

            lat = lat != null ? lat : "";
            lng = lng != null ? lng : "";

            title = lat + "\n" + lng;

            res.addItem(new FieldValue("field1", lat));
            res.addItem(new FieldValue("field2", lng));

            res.setTitle(title);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            return null;
        }

        return res;
    }


    /**
     * Removes the fixed street-view prefix ending in 'cbll=' and splits the rest on commas into
     * latitude and longitude; text without a comma fails at component[1] and returns null.
     */
    public final ItemRecord parseStreetView(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_STREETVIEW.value);
        try {
            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();
            String coordinates = uriString.replace("google.streetview:cbll=", "");
            String[] component = coordinates.split(",");
            String latitude = component[0] != null ? component[0] : "";
            String longitude = component[1] != null ? component[1] : "";

            res.addItem(new FieldValue("field1", latitude));
            res.addItem(new FieldValue("field2", longitude));

            res.setTitle(latitude + "\n" + longitude);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Expects a query of the form q=LAT,LNG(LABEL): it is split at the first '(' into coordinates
     * and label, and the coordinates must hold exactly two comma-separated values, otherwise null
     * is returned.
     */
    public final ItemRecord parseCustomGeo(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_CUSTOM_GEO.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();
            String value = uri.getQuery();

            if (value == null)
                throw new Exception();

            value = value.replace("q=", "");

            String[] tmp = value.split("\\(", 2);
            if (tmp.length != 2)
                throw new Exception();

            String coordinates = tmp[0];
            String poi = tmp[1];

            String[] component = coordinates.split(",");
            if (component.length != 2)
                throw new Exception();


            // Example: query 'q=1.0,2.0(Home)' leaves 'Home)' here, which the next line cuts to
            // 'Home'. For 'q=1,2()' the label becomes empty, while 'q=1,2(' leaves an empty string
            // whose cut throws, returning null.
            poi = URLDecoder.decode(poi, "utf-8");
            poi = poi.substring(0, poi.length() - 1); // Remove ) decoded at the end

            String latitude = component[0] != null ? component[0] : "";
            String longitude = component[1] != null ? component[1] : "";

            res.addItem(new FieldValue("field1", poi));
            res.addItem(new FieldValue("field2", latitude));
            res.addItem(new FieldValue("field3", longitude));

            res.setTitle(poi + "\n" + latitude + "\n" + longitude);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Removes the fixed navigation prefix ending in 'q=' and URL-decodes the rest, so
     * '...q=Main+St' gives 'Main St'; if the prefix is absent, the whole URI string is decoded and
     * used.
     */
    public final ItemRecord parseDestination(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_DESTINATION.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();
            String value = uriString.replace("google.navigation:q=", "");
            String loc = URLDecoder.decode(value, "utf-8");

            res.addItem(new FieldValue("field1", loc));

            res.setTitle(loc);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Parses a payment URI by hand: the address is the text after the first ':' up to the first
     * '?', and the query is read as '&'-separated key=value pairs with each value passed through
     * Uri.decode.
     */
    public final ItemRecord parsePaymentLink(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_PAYMENT_LINK.value);
        try {

            Uri u = item.getUri();
            if (u == null) throw new Exception();

            String uriString = u.toString();

            int pscheme = uriString.indexOf(':');
            String ssp = uriString.substring(pscheme + 1);

            // find query
            int pquery = ssp.indexOf('?');
            String address = null;
            String amount = "";
            String memo = "";
            String label = "";
            String message = "";

            if (pquery >= 0)
                address = ssp.substring(0, pquery);
            else
                address = ssp;

            if (pquery >= 0) {
                String[] params = ssp.substring(pquery + 1).split("&");

                for (String p : params) {
                    int i = p.indexOf('=');
                    String key = null;
                    String value = null;

                    // A pair with no '=' counts as a key with an empty value; only amount, label
                    // and message are kept, and a repeated key keeps its last value.
                    if (i >= 0)
                        key = p.substring(0, i);
                    else
                        key = p;

                    if (i >= 0)
                        value = Uri.decode(p.substring(i + 1));
                    else
                        value = "";


                    if ("amount".equals(key))
                        amount = value;
                    else if ("label".equals(key))
                        label = value;
                    else if ("message".equals(key))
                        message = value;
                }
            }


            // A non-empty label wins over the message for the long memo.
            String longMemo = "";
            if (label.isEmpty())
                longMemo = message;
            else
                longMemo = label;

            // Example: 'x:ADDR?amount=0.5&message=Hi%20you' gives address 'ADDR', amount '0.5',
            // long memo 'Hi you' and a title ending 'ADDR (0.5)'; without an amount the bracket
            // part is left out.
            String title = "Bitcoin : " + address + ((amount.isEmpty()) ? "" : " (" + amount + ")");

            // field1 holds the CoinType.BITCOIN ordinal as a decimal string, so reordering that
            // enum changes what is stored.
            res.addItem(new FieldValue("field1", CoinType.BITCOIN.ordinal() + ""));
            res.addItem(new FieldValue("field2", address));
            res.addItem(new FieldValue("field3", amount));
            res.addItem(new FieldValue("field4", memo));
            res.addItem(new FieldValue("field5", longMemo));

            res.setTitle(title);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Compares the URI's scheme plus '://' with each entry of the ArrayIds.uriSchemes string
     * array. On a match the record is a RECORD_URI whose field1 is the URI without that prefix and
     * field2 the entry's index; with no match it is a RECORD_CUSTOM_URI holding the whole URI.
     */
    public final ItemRecord parseUri(ItemDetails item) {
        ItemRecord res = null;

        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();

            String[] schemes = context.getResources().getStringArray(ArrayIds.uriSchemes);

            int type = -1;
            String scheme = uri.getScheme() + "://";

            for (int i = 0; i < schemes.length; i++) {

                if (schemes[i].equals(scheme)) {
                    // The first equal entry wins, and its index is what gets stored, so reordering
                    // or inserting array entries changes the meaning of saved field2 values.
                    type = i;
                    break;
                }
            }


            if (type != -1) {
                res = new ItemRecord(RecordType.RECORD_URI.value);
                res.addItem(new FieldValue("field1", uriString.replace(scheme, "")));
                res.addItem(new FieldValue("field2", type + ""));

            } else {

                res = new ItemRecord(RecordType.RECORD_CUSTOM_URI.value);
                res.addItem(new FieldValue("field1", uriString));
            }

            res.setTitle(uriString);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Phone is the URI string without 'scheme:' and without '?' plus the encoded query; the body
     * is the decoded query with every 'body=' removed. Example: for 'sms:123?body=Hi%20you', if
     * Uri reports encoded query 'body=Hi%20you' and query 'body=Hi you', phone is '123', body 'Hi
     * you' and the title '123\nHi you'.
     */
    public final ItemRecord parseSms(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_SMS.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();

            String value = uri.getEncodedQuery();

            String phone = uriString.replace(uri.getScheme() + ":", "");
            String body = "";

            if (value != null) {
                // The encoded query is needed here because uriString keeps its percent escapes;
                // the decoded form would not be found in it.
                phone = phone.replace("?" + value, "");
                if (uri.getQuery() != null)
                    body = uri.getQuery().replace("body=", "");

            }

            String title = phone;
            if (!body.isEmpty()) {
                title += "\n";
                title += body;
            }

            res.addItem(new FieldValue("field1", phone));
            res.addItem(new FieldValue("field2", body));

            res.setTitle(title);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Strips every 'scheme:' occurrence, so 'tel:+100' gives '+100'; the number is not checked any
     * further.
     */
    public final ItemRecord parseTel(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_TEL.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();
            String number = uriString.replace(uri.getScheme() + ":", "");

            res.addItem(new FieldValue("field1", number));

            res.setTitle(number);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Uses item.getText unchanged as field1, title and tags.
     */
    public final ItemRecord parseText(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_TEXT.value);
        try {

            String text = item.getText();

            res.addItem(new FieldValue("field1", text));

            res.setTitle(text);
            res.setTags(text);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Keeps the URL-decoded text after the last occurrence of the marker string, so a trailing
     * 'a%20b' becomes 'a b'.
     */
    public final ItemRecord parseUnitLink(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_UNITLINK.value);
        try {

            Uri uri = item.getUri();
            if (uri == null) throw new Exception();

            String uriString = uri.toString();

            int startIndex = uriString.lastIndexOf("unit.link/");
            String decoded = URLDecoder.decode(uriString.substring(startIndex + "unit.link/".length()), "utf-8");

            res.addItem(new FieldValue("field1", decoded));

            res.setTitle(decoded);
            res.setTags(uriString);
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Wraps the item's single NDEF record in a message for NdefParser, then reads SSID, password
     * and the authentication and encryption codes; a missing payload or SSID returns null.
     */
    public final ItemRecord parseWifi(ItemDetails item) {
        ItemRecord res = new ItemRecord(RecordType.RECORD_WIFI.value);
        try {

            // authentication type -> stored index
            HashMap gc = new HashMap();
            // Keys are boxed as Short to match the short values looked up below; Integer keys
            // would never equal them, and every lookup would fall back to '0'.
            gc.put((short) 1, "0");
            gc.put((short) 2, "1");
            gc.put((short) 4, "2");
            gc.put((short) 8, "3");
            gc.put((short) 16, "4");
            gc.put((short) 32, "5");
            gc.put((short) 34, "6");

            // encryption type -> stored index
            HashMap tm = new HashMap();
            tm.put((short) 1, "0");
            tm.put((short) 2, "1");
            tm.put((short) 4, "2");
            tm.put((short) 8, "3");
            tm.put((short) 12, "4");

            NdefRecord lanRecord = item.getNdefRecord();
            NdefParser ndfp = NdefParser.parse(new NdefMessage(lanRecord));
            NdefParser.NdefPayload payload = null;

            if (ndfp != null)
                payload = ndfp.getPayload();

            if (payload == null)
                throw new Exception();

            String ssid = payload.getSsid();
            String password = payload.getPassword();
            short gcID = payload.getAuthType();
            short chiffr = payload.getEncryptionType();

            if (ssid == null)
                throw new Exception();

            JSONArray jsonArray = new JSONArray();

            try {

                // Codes absent from the maps become '0'. Example: authentication 32 and encryption
                // 8 give '5' and '3'.
                String gci = (String) gc.get(gcID);
                String tmi = (String) tm.get(chiffr);

                gci = (gci != null) ? gci : "0";
                gci = (gci.isEmpty() ? "0" : gci);

                tmi = (tmi != null) ? tmi : "0";
                tmi = (tmi.isEmpty() ? "0" : tmi);

                // The array holds auth index, encryption index, SSID and password, with '' for a
                // missing password, in this order, and its JSON text becomes the tags.
                jsonArray.put(gci);
                jsonArray.put(tmi);
                jsonArray.put(ssid);

                res.addItem(new FieldValue("field1", gci));
                res.addItem(new FieldValue("field2", tmi));
                res.addItem(new FieldValue("field3", ssid));


                if (password != null && (!password.isEmpty())) {
                    jsonArray.put(password);
                    res.addItem(new FieldValue("field4", password));

                } else {
                    jsonArray.put("");
                    res.addItem(new FieldValue("field4", ""));

                }

            } catch (Exception ee) {
                // A failure here is only logged: the record is still returned with the SSID title
                // and whatever fields and array entries were added before it.
                AppCore.logException(ee);
            }


            res.setTitle(ssid);
            res.setTags(jsonArray.toString());
            res.setDetails(builder.getTag(res.getType(), res.getTags()));
            res.setKey(DigestUtils.randomUuid());

        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }

        return res;
    }


    /**
     * Detects a spool format from the type name and payload and decodes it with SpoolCodec; a null
     * format, a null decode result or any exception falls back to parseCustom, which can itself
     * return null.
     */
    public final ItemRecord parsePrinter3d(ItemDetails item) {
        try {

            String format = SpoolCodec.detectFormat(item.getTypeName(), item.getPayload());
            if (format == null)
                return parseCustom(item);

            FieldValues colors = SpoolCodec.parse(format, item.getPayload());
            if (colors == null)
                return parseCustom(item);

            String jsonColors = colors.toJson();

            ItemRecord res = new ItemRecord(RecordType.RECORD_PRINTER3D.value);
            res.addItem(new FieldValue("field1", format));
            res.addItem(new FieldValue("field2", jsonColors));
            res.setTags(jsonColors);
            // The format becomes the category and the colors' JSON both field2 and the tags, and
            // insertTag receives type, tags and category.
            res.setCategory(format);
            res.setTitle(SpoolCodec.describe(format, colors));
            res.setDetails(builder.insertTag(res.getType(), res.getTags(), res.getCategory()));
            res.setKey(DigestUtils.randomUuid());
            return res;

        } catch (Exception e) {
            AppCore.logException(e);
        }

        // Reached only after a caught exception, since both early exits above already return.
        return parseCustom(item);
    }


    /**
     * Maps the record type to a label resource id, starting from labelDefault, which is also the
     * result for a null item or unlisted types such as 9, 10, 11, 42 and 43. Unlike parse, type 10
     * has no label of its own here, while type 25 does.
     */
    public static int typeLabel(ItemDetails item) {

        int resIdLabel = ResourceIds9.labelDefault;

        if (item == null)
            return resIdLabel;

        switch (item.getRecordType()) {

            case 2:
                resIdLabel = ResourceIds9.labelText;
                break;

            case 3:
                resIdLabel = ResourceIds9.labelUri;
                break;

            case 4:
                resIdLabel = ResourceIds9.labelApp;
                break;

            case 5:
                resIdLabel = ResourceIds9.labelMail;
                break;

            case 6:
                resIdLabel = ResourceIds9.labelContact;
                break;

            case 7:
                resIdLabel = ResourceIds9.labelTel;
                break;

            case 8:
                resIdLabel = ResourceIds9.labelSms;
                break;

            case 12:
                resIdLabel = ResourceIds9.labelGeo;
                break;

            case 13:
                resIdLabel = ResourceIds9.labelAddress;
                break;

            case 14:
                resIdLabel = ResourceIds9.labelBluetooth;
                break;

            case 15:
                resIdLabel = ResourceIds9.labelWifi;
                break;

            case 16:
                resIdLabel = ResourceIds9.labelUriType16;
                break;

            case 17:
                resIdLabel = ResourceIds9.labelUriType17;
                break;

            case 18:
                resIdLabel = ResourceIds9.labelUriType18;
                break;

            case 19:
                resIdLabel = ResourceIds9.labelUriType19;
                break;

            case 20:
                resIdLabel = ResourceIds9.labelUriType20;
                break;

            case 21:
                resIdLabel = ResourceIds9.labelUriType21;
                break;

            case 22:
                resIdLabel = ResourceIds9.labelUriType22;
                break;

            case 23:
                resIdLabel = ResourceIds9.labelUriType23;
                break;

            case 24:
                resIdLabel = ResourceIds9.labelUriType24;
                break;

            case 25:
                // Type 25 takes its value from TaskRegistry.getIconRes for the task type named by
                // the item's type name, so this id comes from that icon lookup rather than
                // ResourceIds9.
                String packageName = item.getTypeName();
                int icon = TaskRegistry.getIconRes(TaskType.fromTypeName(packageName));
                resIdLabel = icon;
                break;

            case 26:
                resIdLabel = ResourceIds9.labelUriType26;
                break;

            case 27:
                resIdLabel = ResourceIds9.labelUriType27;
                break;

            case 28:
                resIdLabel = ResourceIds9.labelUriType28;
                break;

            case 29:
                resIdLabel = ResourceIds9.labelPaymentLink;
                break;

            case 30:
                resIdLabel = ResourceIds9.labelUriType30;
                break;

            case 31:
                resIdLabel = ResourceIds9.labelUriType31;
                break;

            case 32:
                resIdLabel = ResourceIds9.labelUriType32;
                break;

            case 33:
                resIdLabel = ResourceIds9.labelUriType33;
                break;

            case 34:
                resIdLabel = ResourceIds9.labelUriType34;
                break;

            case 35:
                resIdLabel = ResourceIds9.labelUriType35;
                break;

            case 36:
                resIdLabel = ResourceIds9.labelUriType36;
                break;

            case 37:
                resIdLabel = ResourceIds9.labelUriType37;
                break;

            case 38:
                resIdLabel = ResourceIds9.labelPoi;
                break;

            case 39:
                resIdLabel = ResourceIds9.labelDestination;
                break;

            case 40:
                resIdLabel = ResourceIds9.labelStreetView;
                break;

            case 41:
                resIdLabel = ResourceIds9.labelCustomGeo;
                break;

            case 44:
                resIdLabel = ResourceIds9.labelUriType44;
                break;

            case 45:
                resIdLabel = ResourceIds9.labelUriType45;
                break;

            case 46:
                resIdLabel = ResourceIds9.labelUriType46;
                break;

            case 47:
                resIdLabel = ResourceIds9.labelUriType47;
                break;

            case 48:
                resIdLabel = ResourceIds9.labelUriType48;
                break;

            case 49:
                resIdLabel = ResourceIds9.labelUriType49;
                break;

            case 50:
                resIdLabel = ResourceIds9.labelUriType50;
                break;

            case 51:
                resIdLabel = ResourceIds9.labelUriType51;
                break;

            case 52:
                resIdLabel = ResourceIds9.labelUriType52;
                break;

            case 53:
                resIdLabel = ResourceIds9.labelUnitLink;
                break;

            case 54:
                resIdLabel = ResourceIds9.labelUriType54;
                break;

            case 55:
                resIdLabel = ResourceIds9.labelUriType55;
                break;

            case 56:
                resIdLabel = ResourceIds9.labelUriType56;
                break;

            case 57:
                resIdLabel = ResourceIds9.labelPrinter3d;
                break;
        }

        return resIdLabel;
    }


}
