/*
 * Runnable that reads the data structure of a Type 4 NFC tag on the calling thread and reports the
 * outcome on the main thread. readStructure tries the DESFire reader first, then StructureReader's
 * fallback when the result is empty, and closes the tag either way. run turns the outcome into 1
 * for success or -5 for error, and notifyResult posts either onStructureRead or onStructureError
 * to the callback.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

public class Type4StructureTask implements Runnable
{
  public StructureReadCallback callback;
  public TagData2 structure;
  public NfcTag tag;

  public Type4StructureTask(StructureReadCallback callback, NfcTag tag)
  {
    this.structure = null;
    this.callback = callback;
    this.tag = tag;
  }

  public static boolean isEmptyStructure(TagData2 structure)
  {
    // A structure counts as empty when it is null, or when it has no sections and is not marked
    // valid.
    return (structure == null) || ((structure.sections.isEmpty()) && (!structure.valid));
  }

  public final void notifyResult(int structure)
  {
    if (this.callback != null)
    {
      // With no callback the result is dropped, and not even the error is logged.
      if (structure == 1)
      {
        MainThreadHolder.getInstance().post(() -> this.notifySuccess());
      }
      else
      {
        AppCore.logError("ReaderType4StructureTask", "Reading Type 4 structure error");
        MainThreadHolder.getInstance().post(() -> this.notifyError(structure));
      }
    }
  }

  // returns 1 on success and -5 on failure
  public final int readStructure()
  {
    NfcTag nfcTag = this.tag;
    if ((nfcTag == null) || (nfcTag.getTag() == null))
      return -5;
    try
    {
      int index = this.tag.getIndex();
      NfcIoHelper io = this.tag.getIo();
      this.structure = new DesfireStructureReader(io).readStructure(index);
      if (isEmptyStructure(this.structure))
      {
        TagData2 fallback = StructureReader.readFallback(io, index);
        if (fallback != null && !fallback.sections.isEmpty())
        {
          this.structure = fallback;
        }
      }
    }
    catch (Exception ex)
    {
      AppCore.logException(ex);
      return -5;
    }
    finally
    {
      // Closes the tag on success, failure and the early exception path alike.
      this.tag.close();
    }
    return this.structure != null ? 1 : -5;
  }

  @Override
  public void run()
  {
    AppCore.logInfo("ReaderType4StructureTask", "Reading Type 4 structure");
    int integer;
    try
    {
      integer = readStructure();
    }
    catch (Exception exception)
    {
      AppCore.logError("ReaderType4StructureTask", "Unexpected NFC read structure error");
      integer = -5;
    }
    notifyResult(integer);
  }

  public final void notifySuccess()
  {
    // Runs on the main thread and may pass a structure that is empty but not null.
    this.callback.onStructureRead(this.structure);
  }

  public final void notifyError(int code)
  {
    this.callback.onStructureError(code);
  }
}
