/*
 * Models a three-state result: nothing, an error message, or a full message, with each case
 * answering isFull and isError.
 */
package de.ax.quizpromote

sealed trait Box {
  def isFull : Boolean
  def empty: Boolean = !isFull
  def isError : Boolean
}
case class Empty() extends Box {
  def isFull = false
  def isError = false
}
case class Error(msg:String) extends Box {
  def isFull = false

  /**
   * An Error counts as neither full nor empty.
   */
  override def empty: Boolean = false
  def isError = true
}
case class Full(msg:String) extends Box {
  def isFull = true
  def isError = false
}
