/** Actors are drawn once a frame; nothing calls them through this type. */
interface Renderable {
}
