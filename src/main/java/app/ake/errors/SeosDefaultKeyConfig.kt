package app.ake.errors

class SeosDefaultKeyConfig : FailureBase(ProtocolConstants.Fields.DEFAULT_LABEL)
