/** Actors are updated once a frame; nothing calls them through this type. */
interface Updatable {
}
