/*
 * Holds localized format strings loaded from a YAML map and formats them by key; loadLoc must run
 * before apply, since loc starts null.
 */
package de.ax.quizpromote

import java.io.{File, InputStream}

import org.bukkit.Bukkit
import org.yaml.snakeyaml.Yaml

import scala.collection.JavaConversions._

object Loc {

  var loc: Map[String,String] = null
  def apply(s: String, params : Any*) : String = {
    // A missing, null or blank entry is logged, and the key itself is then used as the format
    // string.
    loc.get(s).filterNot(str => str == null || str.trim == "").getOrElse{Bukkit.getLogger.info("couldnt find string for: '"+s+"'");s}.format(params:_*)
  }
  def loadLoc(f : File) {
    val stream: InputStream = f.toURI.toURL.openStream()
    try {
      Loc.loc = new Yaml().load(stream).asInstanceOf[java.util.Map[String, String]].toMap
    } finally {
      stream.close
    }
  }
}
