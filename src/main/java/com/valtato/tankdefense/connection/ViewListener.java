/*
 * A view uses this callback to report a state change or a numbered event.
 */
package com.valtato.tankdefense.connection;

public interface ViewListener {
  void changeState(int state);
  void handleEvent(int eventCode);
}
