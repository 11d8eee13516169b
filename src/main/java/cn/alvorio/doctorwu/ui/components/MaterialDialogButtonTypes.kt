/*
 * Kinds of dialog button, each paired with a string tag for tests.
 */
package cn.alvorio.doctorwu.ui.components

enum class MaterialDialogButtonTypes(
  val testTag: String,
) {
  Text(testTag = "text"), 
  Positive(testTag = "positive"), 
  Negative(testTag = "negative"), 
  Accessibility(testTag = "accessibility"), 
}
