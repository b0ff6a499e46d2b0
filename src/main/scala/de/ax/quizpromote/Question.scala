/*
 * Holds a question with its answers, shuffles the answers once per instance and renders them as a
 * colored chat message with letter labels; the right answer, marked by a leading "+", gets its
 * letter from its place in that same shuffled list.
 */
package de.ax.quizpromote

import org.bukkit.ChatColor
import scala.util.Random

case class Question(question: String, answers: List[String]) {
  /** the right answer's letter */
  lazy val rightAnswer: String = letters.charAt(mixedAnswers.indexOf(answers.find(_.trim.startsWith("+")).get)).toString
  /** the answers in random order */
  lazy val mixedAnswers = answers.map(a => (Random.nextInt(), a)).sortBy(t => t._1).map(a => a._2)

  import ChatColor._

  val letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

  def message(nr: Int): String = {
    val sb = StringBuilder.newBuilder.append(GREEN.toString).append(BOLD.toString).append(Loc("Question")).append(" #").append(nr.toString).
      append(": ").append(RESET.toString).append(question)
    sb.append("\n")
    // Each answer takes the first remaining letter and passes on the rest.
    mixedAnswers./:(letters) {
      case (i, a) =>
        sb.append(BLUE).append("  [").append(i.charAt(0)).append("]: ").append(RESET)
        var aa = a.trim
        if (aa.startsWith("+")) aa = aa.replaceFirst("\\+", "").trim
        sb.append(aa)
        sb.append("\n")
        i.substring(1)
    }
    sb.toString()
  }

}
