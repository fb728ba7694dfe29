/*
 * Lists payment and donation providers and builds a payment link for an account on each. Each
 * constant records whether its link can carry an amount, an extra suffix and a note. buildUrl
 * first discards any optional part the provider does not support, then switches on ordinal to
 * assemble the link.
 */
package unnamed;

import android.net.Uri;

import java.net.URLEncoder;

public enum CoinType
{
  /**
   * Constructor flags are, in order, hasAmount, hasExtra and hasNote.
   */
  PAYPAL(true, true, false),
  VENMO(true, false, true),
  CASHAPP(true, false, false),
  REVOLUT(false, false, false),
  WISE(false, false, false),
  MONZO(false, false, false),
  LYDIA(false, false, false),
  KOFI(false, false, false),
  BUYMEACOFFEE(false, false, false),
  LIBERAPAY(false, false, false),
  PATREON(false, false, false),
  TIPEEE(false, false, false),
  GITHUB_SPONSORS(false, false, false),
  BITCOIN(true, false, true),
  ETHEREUM(true, false, false),
  LIGHTNING(false, false, false);

  public final boolean hasAmount;
  public final boolean hasExtra;
  public final boolean hasNote;

  CoinType(boolean hasAmount, boolean hasExtra, boolean hasNote)
  {
    this.hasAmount = hasAmount;
    this.hasExtra = hasExtra;
    this.hasNote = hasNote;
  }

  /**
   * Returns null instead of throwing for a negative or out-of-range ordinal.
   */
  public static CoinType fromOrdinal(int ordinal)
  {
    CoinType[] types = values();
    if ((ordinal >= 0) && (ordinal < types.length))
      return types[ordinal];
    return null;
  }

  public boolean getHasAmount()
  {
    return this.hasAmount;
  }

  public boolean getHasExtra()
  {
    return this.hasExtra;
  }

  public boolean getHasNote()
  {
    return this.hasNote;
  }

  public String buildUrl(String account, String amount, String extra, String note)
    throws Exception
  {
    // drop the optional parts this provider does not support
    if (!this.hasAmount || amount == null || amount.isEmpty())
      amount = null;
    // Extra is kept only when an amount survives too, because it is appended straight after the
    // amount.
    if (!this.hasExtra || amount == null || extra == null || extra.isEmpty())
      extra = null;
    if (!this.hasNote || note == null || note.isEmpty())
      note = null;
    String str;
    // Case numbers are ordinals, so reordering or inserting constants changes which link each
    // provider gets.
    switch (this.ordinal())
    {
    case 0:
      str = "https://paypal.me/" + Uri.encode(account);
      if (amount != null)
        return new StringBuilder(str).append("/").append(amount).append(extra == null ? "" : extra).toString();
      return str;
    case 1:
      str = "https://venmo.com/" + Uri.encode(account) + "?txn=pay";
      if (amount != null)
        str = new StringBuilder(str).append("&amount=").append(amount).toString();
      if (note != null)
        return new StringBuilder(str).append("&note=").append(URLEncoder.encode(note, "utf-8")).toString();
      return str;
    case 2:
      str = "https://cash.app/$" + Uri.encode(account);
      if (amount != null)
        return new StringBuilder(str).append("/").append(amount).toString();
      return str;
    case 3:
      return "https://revolut.me/" + Uri.encode(account);
    case 4:
      return "https://wise.com/pay/me/" + Uri.encode(account);
    case 5:
      return "https://monzo.me/" + Uri.encode(account);
    case 6:
      return "https://lydia-app.com/collect/" + Uri.encode(account);
    case 7:
      return "https://ko-fi.com/" + Uri.encode(account);
    case 8:
      return "https://buymeacoffee.com/" + Uri.encode(account);
    case 9:
      return "https://liberapay.com/" + Uri.encode(account);
    case 10:
      return "https://patreon.com/" + Uri.encode(account);
    case 11:
      return "https://tipeee.com/" + Uri.encode(account);
    case 12:
      return "https://github.com/sponsors/" + Uri.encode(account);
    case 13:
      str = "bitcoin:" + Uri.encode(account);
      if (amount != null)
        str = new StringBuilder(str).append("?amount=").append(amount).toString();
      if (note != null)
        return new StringBuilder(str).append(amount != null ? "&" : "?").append("label=").append(Uri.encode(note)).toString();
      return str;
    case 14:
      str = "ethereum:" + Uri.encode(account);
      if (amount != null)
        return new StringBuilder(str).append("?value=").append(amount).toString();
      return str;
    case 15:
      // Leaves "@" unescaped so an address of the form name@domain keeps its shape.
      return "lightning:" + Uri.encode(account, "@");
    default:
      throw new Exception("Unknown payment provider!");
    }
  }
}
