package expo.modules.rustorepush

import expo.modules.kotlin.exception.CodedException

/** Бросается, когда RuStore Push SDK не смог выдать или удалить push-токен. */
class PushTokenException(cause: Throwable) :
  CodedException("RuStore Push SDK: ошибка push-токена: ${cause.message}", cause)
