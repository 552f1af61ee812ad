package expo.modules.rustorepush

import expo.modules.kotlin.exception.CodedException

/** Бросается, когда RuStore Push SDK не инициализирован. */
class PushNotInitializedException :
  CodedException("RuStore Push SDK не инициализирован (нет RuStore на устройстве или не задан projectId)")
