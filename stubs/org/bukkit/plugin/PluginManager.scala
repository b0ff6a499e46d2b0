// Stand-in of the Bukkit API (not the real one): hands events to the @EventHandler methods of the listeners.
package org.bukkit.plugin

import org.bukkit.event.{EventHandler, Listener}
import org.bukkit.plugin.java.JavaPlugin

import scala.collection.mutable

class PluginManager {
  val listeners = mutable.ListBuffer[Listener]()

  def registerEvents(listener: Listener, plugin: JavaPlugin): Unit = listeners += listener

  def callEvent(event: AnyRef): Unit =
    for (l <- listeners; m <- l.getClass.getMethods
         if m.isAnnotationPresent(classOf[EventHandler]) && m.getParameterTypes()(0).isInstance(event))
      m.invoke(l, event)
}
