// Stand-in of the Bukkit API (not the real one): a chat message; a cancelled one is not shown publicly.
package org.bukkit.event.player

import org.bukkit.entity.Player

class AsyncPlayerChatEvent(player: Player, message: String) {
  private var cancelled = false
  def getPlayer: Player = player
  def getMessage: String = message
  def isCancelled: Boolean = cancelled
  def setCancelled(cancel: Boolean): Unit = cancelled = cancel
}
