/*
 * Orders items by a nullable integer priority, so higher values come first and items without a
 * priority sort last.
 */
package unnamed;

public abstract class PrioritizedItem implements Comparable<PrioritizedItem> {
    public String name;
    public VCardProperties priority = new VCardProperties();

    public int comparePriority(PrioritizedItem pi) {
        Integer p = getPriority().getValue();
        Integer pPI = pi.getPriority().getValue();

        if (p == null && pPI == null) return 0;
        if (p == null) return 1;
        if (pPI == null) return -1;
        // The arguments are reversed to get descending order: priority 5 against 2 calls
        // 2.compareTo(5), which is negative, so 5 sorts first.
        return pPI.compareTo(p);
    }

    public VCardProperties getPriority() {
        return priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(PrioritizedItem e) {
        return comparePriority(e);
    }

    public void setPriority(VCardProperties priority) {
        this.priority = priority;
    }
}
