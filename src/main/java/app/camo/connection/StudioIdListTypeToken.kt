package app.camo.connection

import com.google.gson.reflect.TypeToken

// The Gson type of the stored "studios_ids" list.
class StudioIdListTypeToken : TypeToken<MutableList<String?>>()
