// Stand-in for the mobile-keys SDK's internal error code (not served by any registry).
package com.assaabloy.mobilekeys.api.internal

enum class InternalErrorCode { SERVER_ERROR, UNKNOWN }
