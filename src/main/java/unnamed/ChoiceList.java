/*
 * Keeps an ordered list of column choices over a StringTable, each pairing a column index with a
 * content type, and keeps every chosen column in range, with non-empty text and picked by no other
 * choice. Per-column text and type are cached lazily in the labels and types arrays. reset() sizes
 * and clears those arrays from the source's column count, and setEnabled() resets them because the
 * header flag changes which values are read. The constructor leaves at least one choice, and
 * removeAt() refuses to drop the last one.
 */
package unnamed;

import java.util.ArrayList;

public class ChoiceList {

  // Choices in order of use
  public final ArrayList<ColumnChoice> list = new ArrayList<>();

  public final StringTable source;

  public boolean useHeaders = true;

  public String[] labels;

  public RecordType2[] types;

  /**
   * When no column is assignable, column 0 is chosen anyway, even if it is blank or out of range;
   * getType then yields TEXT for an out-of-range index.
   */
  public ChoiceList(StringTable source){

    this.source = source;
    // reset() has to run before addFirstAvailable(), since findFirstFree reads labels through
    // getText and getType reads types.
    reset();

    // Add the first free column if possible
    if(!addFirstAvailable())
      list.add(new ColumnChoice(0, getType(0)));
  }

  public boolean addFirstAvailable(){

    int choice = findFirstFree();
    if(choice == -1)
      return false;

    list.add(new ColumnChoice(choice, getType(choice)));
    return true;
  }

  public int countFree() {
    // Worked example: count 2, 10 rows and 7 rows in use give 2 + 10 - 7 = 5.
    return source.getCount()+source.getRowCount(useHeaders) - countSelected();
  }

  public int size() {
      return list.size();
  }

  public boolean hasAvailable() {
    return findFirstFree() != -1;
  }

  public boolean isEnabled() {
    return useHeaders;
  }

  public boolean hasMultiple() {
    return list.size() > 1;
  }

  public boolean isBlankAt(int column) {
    return getText(column).isEmpty();
  }

  public StringTable getSource() {
    return source;
  }

  public ColumnChoice getChoice(int index){
    return list.get(index);
  }

  /**
   * index is the choice being re-pointed, so its own current column does not count as taken; -1
   * matches no choice, so findFirstFree tests against every choice.
   */
  public boolean isAssignable(int index, int column) {

    if(column < 0 || column >= source.getColumnCount() || isBlankAt(column))
      return false;

    for(int i=0; i < list.size(); i++) {
      if (i != index && list.get(i).getColumn() == column)
        return false;
    }

    return true;
  }

  public String getLabel(int column) {
    return source.getHeaderCell(useHeaders, column);
  }

  public String getShortLabel(int column) {
    // Display the content instead of the header label
    String text = getText(column).replace('\r',' ').replace('\n',' ');
    // Counts code points rather than chars so surrogate pairs are not split; a 40-code-point text
    // becomes its first 30 code points plus an ellipsis, while exactly 30 stays unchanged.
    return text.codePointCount(0, text.length()) > 30
      ? text.substring(0, text.offsetByCodePoints(0, 30))+"\u2026"
      : text;
  }

  public RecordType2 getType(int c) {

    // Out-of-range indices fall back to TEXT without caching; an empty slot is filled once by
    // classifying all values of the column under the current header setting.
    if(c < 0 || c >= types.length) return RecordType2.TEXT;
    if(types[c] == null)
      types[c] = ContentClassifier.classifyAll(source.getColumnValues(useHeaders, c));

    return types[c];
  }

  /**
   * The argument is used as the row for getCell, paired with each choice's column, and
   * countSelected passes row indices here; true when any chosen column has non-empty text in that
   * row.
   */
  public boolean isUsed(int column) {

    for(ColumnChoice choice : list) {
      if(!source.getCell(useHeaders, column, choice.getColumn()).isEmpty())
        return true;
    }
    return false;
  }

  public boolean removeAt(int index) {

    if(!hasMultiple() || index < 0 || index >= list.size())
      return false;

    list.remove(index);
    return true;
  }

  public int countSelected() {

    int total = 0;
    int end = source.getRowCount(useHeaders);
    for(int row=0; row < end; row++){
      if(isUsed(row))
        total++;
    }

    return total;
  }

  public boolean reassign(int index, int column) {

    // Returns false for bad input and also when the column is already the same, so true means the
    // choice really changed.
    if(index < 0 || index >= list.size() || !isAssignable(index, column))
      return false;

    ColumnChoice choice = list.get(index);
    if(choice.getColumn() == column)
      return false;

    choice.setColumn(column);
    // The type is re-derived from the new column, replacing any type set earlier through setType.
    choice.setType(getType(column));
    return true;
  }

  public boolean setType(int index, RecordType2 type) {

    if(index < 0 || index >= list.size() || type == null)
      return false;

    // Setting the same type reports false so callers can tell when a real change happened.
    if(list.get(index).getType() == type)
      return false;

    list.get(index).setType(type);
    return true;
  }

  public void setEnabled(boolean enabled) {

    if(useHeaders != enabled) {

      useHeaders = enabled;

      // Cached labels and types were read under the old header setting, so they are cleared and
      // every choice's type is recomputed, overwriting types set by setType.
      reset();

      for(ColumnChoice choice : list)
        choice.setType(getType(choice.getColumn()));
    }
  }

  public final void reset() {

    // Arrays are sized from the column count at call time, so a later change in the source's
    // column count needs another reset.
    labels = new String[source.getColumnCount()];
    types = new RecordType2[source.getColumnCount()];
  }


  public final String getText(int column) {
    if(column < 0 || column >= labels.length)
      return "";
    // Text is the column's first non-empty value, cached; an empty result marks the column blank
    // and therefore unassignable.
    if(labels[column] == null)
      labels[column] = source.firstNonEmpty(useHeaders, column);
    return labels[column];
  }

  public final int findFirstFree() {

    // Scans columns left to right, so the lowest-indexed assignable column wins.
    for(int i=0; i < source.getColumnCount(); i++) {
      if (isAssignable(-1, i))
        return i;
    }

    return -1;
  }
}
