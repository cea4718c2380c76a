/*
 * Repaints the ClientViewer passed in whenever a component this listener is registered on changes
 * size.
 */
package client;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ClientViewerRepaintListener extends ComponentAdapter
{
  private final ClientViewer viewer;

  ClientViewerRepaintListener(ClientViewer viewer)
  {
    this.viewer = viewer;
  }

  public void componentResized(ComponentEvent e)
  {
    viewer.repaint();
  }
}
