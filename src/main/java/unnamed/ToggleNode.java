/*
 * Toggles membership in a parent Node and keeps parent.count as the number of active children. The
 * parent is activated on its first active child and deactivated when the last one turns off.
 */
package unnamed;

public abstract class ToggleNode
{
  public Group group;
  public boolean active;
  public int count;
  public Node parent;


  public void setActive(boolean active)
  {
    if (active == this.active)
    {
      return;
    }
    this.active = active;
    // Sampled before the change so that the transition from 0 to 1 can be detected.
    boolean empty = parent.count == 0;
    parent.count += this.active ? 1 : -1;
    if ((empty) && (this.active))
    {
      parent.activate();
    }
    if ((parent.count == 0) && (!this.active))
    {
      parent.deactivate();
    }
    if (this.active)
    {
      // Added on every activation; deactivation does not remove it here.
      parent.add(this);
    }
  }


  public abstract boolean isVisible();
}
