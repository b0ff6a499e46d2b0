/*
 * Converts between duration texts and millisecond counts using a fixed list of units, each known
 * by a short, singular and plural name. A text such as "2 day 3 hour" is read by MyTime.timeFrom,
 * which looks each unit up through MyUnits.unitFrom and sums the parts into milliseconds. Printing
 * goes the other way through time2String.
 */
package de.ax.quizpromote

import java.util.Date

import scala.collection.mutable

object MyUnits {

  /**
   * Months count as 30 days and years as 365 days; the Long literals keep these products from
   * overflowing Int.
   */
  lazy val units = List(
    MyUnit(1, Loc("millisecond")),
    MyUnit(1000, Loc("second")),
    MyUnit(60000, Loc("minute")),
    MyUnit(3600000, Loc("hour")),
    MyUnit(1000 * 3600 * 24, Loc("day")),
    MyUnit(1000 * 3600 * 24 * 7, Loc("week")),
    MyUnit(1000L * 3600 * 24 * 30, Loc("month")),
    MyUnit(1000L * 3600 * 24 * 365, Loc("year"))
  )

  /**
   * Each unit is stored under every lowercase and capitalized name; if two units share a name, the
   * later unit wins.
   */
  lazy val s2unit: mutable.HashMap[String, MyUnit] = {
    val h = new mutable.HashMap[String, MyUnit]()
    units.foreach(u => {
      u.allNames.foreach(n => {
        h.put(n, u)
      })
    })
    h
  }

  def unitFrom(s: String): MyUnit = {
    s2unit(s.trim)
  }

  // splits the duration into whole amounts, largest unit first
  def time2String(t: MyTime) = {
    var h = t.durationMs
    // For example, 90061000 ms gives "1 day 1 hour 1 minute 1 second", with the remainder carried
    // down to smaller units.
    units.reverse.map(e => {
      val q = (h / e.msDuration).abs
      if (q > 0) {
        h = h - q * e.msDuration
        MyTime(q, e).simpleString
      } else ""
    }).filter(_ != "").mkString(" ")
  }

}

case class MyTime(tics: Long, unit: MyUnit) {

  import MyUnits._

  def niceDate = {
    new java.text.SimpleDateFormat("HH:mm:ss, dd.MM.yyyy z", java.util.Locale.GERMAN)
      .format(new java.util.Date(durationMs))
  }

  /**
   * This relies on s2unit holding the key "ms".
   */
  def toDueMyTime = MyTime(toDueDate().getTime, unitFrom("ms"))

  override def toString() = time2String(this)

  def simpleString = tics.toString + " " + (if (tics == 1) unit.singular._2 else unit.plural._2)

  def durationMs = tics * unit.msDuration

  def toDueDate(d: Date = new Date) = new Date(d.getTime + durationMs)

}

object MyTime {

  import MyUnits._

  def timeFrom(s: String) = {
    val h = s.trim.split(" ")
    val lb = mutable.Queue(h: _*)
    var t = MyTime(lb.dequeue().toLong, unitFrom(lb.dequeue()))
    while (!lb.isEmpty) {
      // Tokens must alternate amount and unit; an odd token count makes dequeue throw.
      t = MyTime(t.durationMs + MyTime(lb.dequeue().toLong, unitFrom(lb.dequeue())).durationMs, unitFrom("ms"))
    }
    t
  }

}

case class MyUnit(msDuration: Long, nameString: String) {
  lazy val names = nameString.split(" ")
  lazy val plural = (names.last, names.last.capitalize)
  /**
   * Names are space-separated: index 1 is the singular, the last is the plural.
   */
  lazy val singular = (names(1), names(1).capitalize)
  lazy val kurz = (names.head, names.head.capitalize)
  lazy val allNames = List(singular, plural, kurz).map(t => t.productIterator.toList.map(_.toString)).flatten
}
