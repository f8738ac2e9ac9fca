package unnamed;

import java.util.Vector;

final class ListHolder
{

    /**
     * The registry argument is not kept, and items always starts empty.
     */
    public ListHolder(Connection registry)
    {
        items = new Vector();
    }
    
    Vector items;
}
