/*
 * Abstract base that stores the GameWorld given at construction in a public field.
 */
package unnamed;

public abstract class SceneHolder
{
    public GameWorld owner;

    public SceneHolder( GameWorld gameWorld)
    {
        owner = gameWorld;
    }

}
