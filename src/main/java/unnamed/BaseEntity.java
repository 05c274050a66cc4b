/*
 * Abstract base that gives each entity a public reference to the GameWorld passed to its
 * constructor.
 */
package unnamed;

public abstract class BaseEntity {
                public GameWorld host;

                public BaseEntity(GameWorld host) {
                        this.host = host;
                }
        }
