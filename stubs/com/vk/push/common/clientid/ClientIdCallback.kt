// Replacement for the push client's internals (served by no registry): the app's own client id
// source, which the replacement never asks.
package com.vk.push.common.clientid

interface ClientIdCallback
