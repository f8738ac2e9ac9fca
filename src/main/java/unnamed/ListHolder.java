/*
 * Holds one Vector, created empty, that other classes fill and read directly.
 */
package unnamed;

import java.util.Vector;

final class ListHolder
{

    public ListHolder()
    {
        items = new Vector();
    }
    
    Vector items;
}
