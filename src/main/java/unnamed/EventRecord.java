/*
 * Plain holder for one event record. set overwrites all six fields at once and keeps the data
 * array by reference, not as a copy.
 */
package unnamed;

public final class EventRecord {
    public int[] data;
    public int kind;
    public int  time;
    public Message2 target;
    public boolean active;
    public boolean repeating;

    public final void set(int[] data, int eventType, int timestamp, Message2 targetMessage, boolean activeFlag, boolean repeatFlag) {
        this.data = data;
        this.kind = eventType;
        this.time = timestamp;
        this.target = targetMessage;
        this.active = activeFlag;
        this.repeating = repeatFlag;
    }
}
