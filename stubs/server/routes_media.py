"""Cropped medias of the platform's media server (the MEDIA_* properties). For a media path that is
not a url, the app's media loader asks /media/<appId>/<width>/<height>/<path> (PathGeneratorUtil.
buildCroppedMediaPath); the media is the design's file app/medias/<path>, sent whole: the app scales
it to its view.
"""
import os

HERE = os.path.dirname(os.path.abspath(__file__))
MEDIAS = os.path.normpath(os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'app', 'medias'))


def cropped_media(req):
    path = req.match.group(4)
    file = os.path.normpath(os.path.join(MEDIAS, path))
    if file.startswith(MEDIAS + os.sep) and os.path.isfile(file):
        with open(file, 'rb') as f:
            return 200, f.read(), {'Content-Type': 'image/png'}
    return 404, {'error': 'no media %s' % path}


ROUTES = [
    ('GET', r'/media/(\d+)/(\d+)/(\d+)/(.+)', cropped_media),
]
