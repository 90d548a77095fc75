/*
 * Mutable holder for one service's UUID triple (service, write, notify) with plain accessors; each
 * field stays null until its setter runs, and nothing checks that the three belong to the same
 * service.
 */
package com.melrelix.modulekit.constants;

import java.util.UUID;

@SuppressWarnings("unused")
public class UuidEntity {

  private  UUID serviceUUID;
  private  UUID writeUUID;
  private  UUID notifyUUID;

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public UUID getWriteUUID() {
        return writeUUID;
    }

    public void setWriteUUID(UUID writeUUID) {
        this.writeUUID = writeUUID;
    }

  public UUID getNotifyUUID() {
    return notifyUUID;
  }

  public void setNotifyUUID(UUID notifyUUID) {
    this.notifyUUID = notifyUUID;
  }
}
