package unnamed;

/**
 * Root of the entities: holds the host given at construction, which subclasses pass up.
 */
public abstract class BaseEntity {
                public GameHost host;

                public BaseEntity(GameHost host) {
                        this.host = host;
                }
        }
