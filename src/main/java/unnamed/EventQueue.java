/*
 * Collects InputEvents and delivers them to sprites or the GameWorld, either at once or in a
 * batch. post with queueType 1 delivers immediately. With queueType 0 it appends to queued, and
 * dispatch later copies queued into pending, empties queued, sorts the copy by descending x and
 * delivers it. All state is static and shared, so init must run before the first post or dispatch.
 */
package unnamed;

public final class EventQueue {
    public static InputEvent[] pending;
    public static InputEvent[] queued;
    public static int activeCount;
    public static int queuedCount;
    /**
     * Write index into queued. It is raised together with queuedCount, so the two stay equal.
     */
    public static int capacity;
    private static GameWorld world;

    public static final void init(GameWorld gameWorld) {
        world = gameWorld;
        pending = new InputEvent[50];
        queued = new InputEvent[50];
        capacity = 0;
        activeCount = 0;
        queuedCount = 0;
    }

    /**
     * Queue type 0 drops an event that matches a queued one by type, message reference, priority,
     * group, source and target; argument is not compared. It also discards the event once 50 are
     * waiting. Queue type 1 sends event type 4 to source and then target, each getting its own new
     * InputEvent, and then to the world. Other queue types do nothing.
     */
    public static final void post(int queueType, int eventType, Message2 message, int priority, int argument, ObjectGroup group, Sprite source, Sprite target) {
        switch (queueType) {
            case 0:
                for (int i = 0; i < queuedCount; i++) {
                    if (queued[i].eventType == eventType && queued[i].message == message && queued[i].x == priority && queued[i].group == group && queued[i].source == source && queued[i].target == target) {
                        return;
                    }
                }
                if (capacity < 50) {
                    queued[capacity] = new InputEvent(eventType, message, priority, argument, group, source, target);
                    capacity++;
                    queuedCount++;
                    return;
                }
                return;
            case 1:
                switch (eventType) {
                    case 4:
                        if (source != null) {
                            source.onEvent(new InputEvent(eventType, message, priority, argument, group, source, target));
                        }
                        if (target != null) {
                            target.onEvent(new InputEvent(eventType, message, priority, argument, group, source, target));
                        }
                        world.dispatch(new InputEvent(eventType, message, priority, argument, group, source, target));
                        return;
                    default:
                        world.dispatch(new InputEvent(eventType, message, priority, argument, group, source, target));
                        return;
                }
        }
    }

    public static final void post(int queueType, int eventType, Message2 message, int priority, int argument, ObjectGroup group, Sprite source, int targetIndex) {
        Object targetSprite = null;
        // group is dereferenced to find the target, so it must not be null here.
        post(queueType, eventType, message, priority, argument, group, source, group.findChild(targetIndex));
    }

    public static final void dispatch() {
        System.arraycopy(queued, 0, pending, 0, queuedCount);
        activeCount = queuedCount;
        // Emptying queued first means that events posted with queue type 0 while this loop runs
        // wait for the next dispatch.
        clearQueued();
        sortByPriority();
        for (int i = 0; i < activeCount; i++) {
            switch (pending[i].eventType) {
                case 4:
                    if (pending[i].target != null) {
                        pending[i].target.onEvent(pending[i]);
                        break;
                    }
                    break;
                default:
                    world.dispatch(pending[i]);
            }
        }
    }

    /**
     * Exchange sort into descending x. For example, 1, 3, 2 becomes 3, 1, 2 after the first pass,
     * then 3, 2, 1.
     */
    private static void sortByPriority() {
        for (int i = 0; i < activeCount - 1; i++) {
            for (int j = i + 1; j < activeCount; j++) {
                if (pending[i].x < pending[j].x) {
                    InputEvent swap = pending[i];
                    pending[i] = pending[j];
                    pending[j] = swap;
                }
            }
        }
    }

    private static void clearQueued() {
        queued = clearArray(queued, queuedCount);
        queuedCount = 0;
        capacity = 0;
    }

    private static InputEvent[] clearArray(InputEvent[] array, int count) {
        for (int i = 0; i < count; i++) {
            array[i] = null;
        }
        return array;
    }
}
